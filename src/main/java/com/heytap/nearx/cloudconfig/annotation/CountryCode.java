package com.heytap.nearx.cloudconfig.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A parameter holding the country code that area hosts are looked up by; an empty value means
 * the device's own country. fieldName is the query field it fills.
 */
@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface CountryCode {
    String fieldName() default "countryCode";
}
