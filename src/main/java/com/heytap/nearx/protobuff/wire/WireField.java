package com.heytap.nearx.protobuff.wire;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a message field with its tag, the adapter that codes it ("Class#FIELD"), for a map field
 * the adapter of its keys, and its label.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface WireField {
    int tag();

    String adapter();

    String keyAdapter() default "";

    Label label() default Label.OPTIONAL;

    enum Label {
        REQUIRED, OPTIONAL, REPEATED
    }
}
