package com.ixtavio.cmn.provider;

import android.content.Context;
import android.net.Uri;

public class ProviderTool {

    /**
     * True when a content provider of the uri's authority is installed.
     */
    public static boolean hasProvider(Context context, Uri uri) {
        return uri.getAuthority() != null
                && context.getPackageManager().resolveContentProvider(uri.getAuthority(), 0) != null;
    }
}
