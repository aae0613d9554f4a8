/*
 * Holds one core entry: a core key given by the caller plus key, sign, desc, sdk-min and a tags
 * array read from a JSON object, all exposed through getters. Being Serializable, instances can be
 * passed in bundles.
 */
package com.nearme.instant.quickgame;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoreDetail implements Serializable {
    private static final String TAG = CoreDetail.class.getSimpleName();  //$NON-NLS-1$

    private static final String KEY_KEY = "key"; //$NON-NLS-1$  
    private static final String SIGN_KEY = "sign"; //$NON-NLS-1$  
    private static final String DESC_KEY = "desc"; //$NON-NLS-1$  
    private static final String SDK_MIN_KEY = "sdk-min"; //$NON-NLS-1$  
    private static final String TAGS_KEY = "tags"; //$NON-NLS-1$  

    private static final long serialVersionUID = 1L;
    /**
     * Taken from the constructor argument, not from the JSON; the no-argument constructor leaves
     * it null.
     */
    private String mCoreKey;
    private String mKey = null;
    private String mSign = null;
    private String mDesc = null;
    private String mSdkMin = null;
    private String[] mTags = null;

    public String getCoreKey() {
        return mCoreKey;
    }

    /**
     * With a null object, only the core key is set. Fields are read in order, and getString throws
     * on a missing key. For example, a missing "desc" keeps mKey and mSign but leaves mDesc,
     * mSdkMin and mTags null.
     */
    public CoreDetail(String coreKey, JSONObject coreObj) {
        mCoreKey = coreKey;
        if (coreObj == null) {
            return;
        }
        try {
            mKey = coreObj.getString(KEY_KEY);
            mSign = coreObj.getString(SIGN_KEY);
            mDesc = coreObj.getString(DESC_KEY);
            mSdkMin = coreObj.getString(SDK_MIN_KEY);

            JSONArray tagsArray = coreObj.getJSONArray(TAGS_KEY);

            List<String> tagList = new ArrayList<String>();
            for (int i = 0; i < tagsArray.length(); i++) {
                String tag = tagsArray.getString(i);
                tagList.add(tag);
            }
            // An empty tags array gives a zero-length array; mTags stays null only when parsing
            // failed earlier.
            mTags = tagList.toArray(new String[tagList.size()]);

        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }

    public CoreDetail() {
        mKey = "111"; //$NON-NLS-1$
        mSign = "222"; //$NON-NLS-1$
        mDesc = "333"; //$NON-NLS-1$
        mSdkMin = "444"; //$NON-NLS-1$
    }

    public String getKey() {
        return mKey;
    }

    public String getSign() {
        return mSign;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getSdkMin() {
        return mSdkMin;
    }

    /**
     * Returns the internal array itself, so callers can change its elements.
     */
    public String[] getTags() {
        return mTags;
    }
}
