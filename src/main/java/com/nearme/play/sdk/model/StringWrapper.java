/*
 * Holds one String in a public mutable field, so callers can share and reassign it.
 */
package com.nearme.play.sdk.model;

public class StringWrapper {
    public String value;
    public StringWrapper(String s) {
        value = s;
    }
}
