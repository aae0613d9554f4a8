package com.heytap.msp.mobad.api;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.ixtavio.cmn.an.logan.LogTool;

/**
 * Device ids and event records that the SDK's own requests carry. IMEI and MAC are not readable
 * by apps on current Android, and the open ids (OUID/DUID/GUID) are empty until an open-id
 * service answers, so those are sent empty.
 */
public class QGHelper {

    private static final String TAG = "QGHelper";

    public String getAnId(Context context) {
        String anId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(anId) ? "" : anId;
    }

    public String getImei() {
        return "";
    }

    public String getMac(Context context) {
        return "";
    }

    public String getOuId() {
        return "";
    }

    public String getDuId() {
        return "";
    }

    public String getGuId() {
        return "";
    }

    /**
     * Whether the user allows the OUID to be used; with no open-id service there is none to allow.
     */
    public boolean getOuIdStatus() {
        return false;
    }

    /**
     * Records an SDK event (a JSON object) in the log.
     */
    public void record(String eventJson) {
        LogTool.i(TAG, "record " + eventJson);
    }
}
