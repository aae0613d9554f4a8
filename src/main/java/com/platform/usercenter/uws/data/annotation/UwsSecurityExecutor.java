package com.platform.usercenter.uws.data.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The trust a web page needs before it may call the executor: the minimum security score of its
 * domain for the given permission type. Without a score the executor asks for full trust.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UwsSecurityExecutor {

    int score() default 100;

    int permissionType() default 0;
}
