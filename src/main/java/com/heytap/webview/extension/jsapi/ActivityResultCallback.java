package com.heytap.webview.extension.jsapi;

import android.content.Intent;

/**
 * Called with the result of an activity started for a page.
 */
public interface ActivityResultCallback {
    void onActivityResult(int resultCode, Intent data);
}
