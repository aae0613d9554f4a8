package com.ixtavio.mobad.ad.nativead;

/**
 * What a native ad tells of the app it offers.
 */
public interface AdInfo {

    String getTitle();

    String getDescription();
}
