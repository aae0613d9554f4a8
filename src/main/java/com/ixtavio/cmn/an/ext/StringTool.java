/*
 * A null or zero-length string counts as empty; a string of spaces does not.
 */
package com.ixtavio.cmn.an.ext;

public class StringTool {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
