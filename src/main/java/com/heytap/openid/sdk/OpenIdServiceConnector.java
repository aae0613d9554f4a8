package com.heytap.openid.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Stand-in for the link to the system OpenID service, which is not part of this build: no
 * service is ever bound, so every id query answers "" (no id known).
 */
class OpenIdServiceConnector {

    IBinder service;

    final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = binder;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    String query(Context context, String idType) {
        return "";
    }

    static final class holder {
        static final OpenIdServiceConnector connector = new OpenIdServiceConnector();
    }
}
