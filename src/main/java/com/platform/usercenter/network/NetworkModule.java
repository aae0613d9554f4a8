package com.platform.usercenter.network;

/**
 * The network module of the user-center services; a service holds the one it was built with.
 */
public class NetworkModule {
}
