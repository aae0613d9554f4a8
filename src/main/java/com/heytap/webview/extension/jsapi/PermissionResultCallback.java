/*
 * Receives the result of a permission request: the permission names and their grant codes.
 */
package com.heytap.webview.extension.jsapi;

public interface PermissionResultCallback {
    void onPermissionsResult(String[] permissions, int[] grantResults);
}
