package com.ixtavio.cmn;

/**
 * The text that goes with a failure code.
 */
public class ErrorMessages {

    public static String getMessage(int code) {
        return code == -1 ? "unknown error" : "error " + code;
    }
}
