package com.platform.usercenter.uws.service.interfaces;

import android.content.Context;

import org.json.JSONObject;

/**
 * Opens the pages a web page asks for.
 */
public interface IUwsJumpService {

    /**
     * Opens the page the JSON describes.
     */
    void launchActivity(Context context, JSONObject jsonParam);

    /**
     * Starts instant apps for the web pages.
     */
    interface IInstantService {
    }
}
