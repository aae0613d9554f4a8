/*
 * Lazily creates one SdkAdService shared by the ad wrapper classes; the volatile field plus a
 * second check under the class lock keeps concurrent first calls to one instance.
 */
package com.heytap.msp.mobad.api;

import com.ixtavio.mobad.core.SdkAdService;

public class SdkInstanceHolder {
    private static volatile SdkAdService instance;

    private SdkInstanceHolder(){}

    public static SdkAdService getInstance(){
        if(instance == null){
            synchronized (SdkInstanceHolder.class){
                if(instance == null){
                    instance = new SdkAdService();
                }
            }
        }

        return instance;
    }
}
