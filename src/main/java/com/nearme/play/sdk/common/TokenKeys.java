/*
 * Holds one token key name, built once at class load by applying the text replacements to a
 * template.
 */
package com.nearme.play.sdk.common;

public class TokenKeys {
    public static String TOKEN_KEY = TextMapper.applyReplacements("#o1#Token");
}
