package com.heytap.openid.sdk;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 152109150;

        private string() {
        }
    }
}
