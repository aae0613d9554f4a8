/*
 * Abstract holder for a network module and a static shared instance, with no behavior of its own.
 */
package com.synerel;

import com.platform.usercenter.network.NetworkModule;

public abstract class BaseService {
    public NetworkModule networkModule;
    public static BaseService instance;

}
