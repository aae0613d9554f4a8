/*
 * Plain mutable holder for the four values of a token or sign-in answer, filled either by the full
 * constructor or by one setter per field. It has no checks, so any field may be left at its
 * default.
 */
package com.nearme.aidl;

/**
 * Answer of a token or sign-in request: the result code, its message, the user name and the
 * token.
 */
public class UserEntity {

    /**
     * Stays 0 after the no-argument constructor, and the three strings stay null until set.
     */
    private int result;
    private String resultMsg;
    private String username;
    private String authToken;

    public UserEntity() {
    }

    public UserEntity(int result, String resultMsg, String username, String authToken) {
        this.result = result;
        this.resultMsg = resultMsg;
        this.username = username;
        this.authToken = authToken;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}
