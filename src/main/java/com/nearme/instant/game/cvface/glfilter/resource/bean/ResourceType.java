package com.nearme.instant.game.cvface.glfilter.resource.bean;

/**
 * The kind of a filter resource. The code names no kind yet, so none is declared.
 */
public enum ResourceType {
}
