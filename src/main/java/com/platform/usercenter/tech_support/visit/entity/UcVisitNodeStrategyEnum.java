package com.platform.usercenter.tech_support.visit.entity;

/**
 * Which pages join the visit chain: EASY records every activity, STRICT marks activities without
 * a VisitPage annotation as ignored.
 */
public enum UcVisitNodeStrategyEnum {
    EASY,
    STRICT
}
