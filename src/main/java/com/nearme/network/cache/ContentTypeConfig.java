package com.nearme.network.cache;

/**
 * The content type that protostuff bodies declare and protostuff requests accept.
 */
public class ContentTypeConfig {

    public static String contentType = "application/x-protostuff; charset=UTF-8";
}
