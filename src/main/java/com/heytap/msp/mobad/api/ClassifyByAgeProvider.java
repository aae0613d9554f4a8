package com.heytap.msp.mobad.api;

/**
 * Gives the age class of the signed-in user, for age-appropriate ads.
 */
public interface ClassifyByAgeProvider {
    String getClassifyByAge();
}
