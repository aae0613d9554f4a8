/*
 * Declares the lookup contract for a package's resources: URIs found by type, subtype and name,
 * app info, icon URI, stored size and teardown.
 */
package org.brivirel.runtime.resource;

import android.content.Context;
import android.net.Uri;

import app.instant.GameInfo;

public interface ResourceManager {
    Uri getResource(String type, String subtype, String name);

    Uri getResource(String subtype, String name);

    Uri getResource(String name);

    GameInfo getAppInfo();

    Uri getIconUri();

    long size(Context context);

    void onDestroy();
}
