package com.platform.usercenter.tech_support.visit.interfaces;

/**
 * Tells whether a web page's url belongs to a trusted domain, so the page may join the visit
 * chain.
 */
public interface IUcDomainChecker {

    boolean isAvailableDomain(String url);
}
