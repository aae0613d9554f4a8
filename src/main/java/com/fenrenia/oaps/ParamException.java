package com.fenrenia.oaps;

/**
 * Thrown when a launch parameter that is asked for holds no value.
 */
public class ParamException extends Exception {

    public ParamException(String message) {
        super(message);
    }
}
