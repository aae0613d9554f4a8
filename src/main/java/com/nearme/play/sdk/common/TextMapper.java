/*
 * Holds a fixed replacement table, built once in the static block from Base64-decoded values. It
 * offers a lookup of one key and a pass that rewrites a string with every entry.
 */
package com.nearme.play.sdk.common;

import java.util.HashMap;

public class TextMapper {

    private static HashMap<String, String> replacements = new HashMap<>();

    // 预定义替换文本
    static {
        replacements.put("", new String(Base64Util.decodeBase64("")));
        replacements.put("", new String(Base64Util.decodeBase64("")));
        replacements.put("", new String(Base64Util.decodeBase64("")));
        replacements.put("", new String(Base64Util.decodeBase64("")));
        replacements.put("", new String(Base64Util.decodeBase64("")));
    }

    public static String lookup(String input) {
        if (replacements.containsKey(input)) {
            return replacements.get(input);
        } else {
            return "";
        }
    }

    /**
     * Each key is passed to replaceAll, so it is read as a regular expression. Entries apply one
     * after another in HashMap order, so a later entry can rewrite text that an earlier one
     * produced.
     */
    public static String applyReplacements(String input) {
        for (String placeholder : replacements.keySet()) {
            String replacement = replacements.get(placeholder);
            input = input.replaceAll("" + placeholder + "", replacement);
        }
        return input;
    }

}
