package com.ixtavio.cmn.an.location;

public final class R {

    private R() {
        // Private constructor ensures this constants class can't be instantiated from elsewhere.
    }

    public static final class string {

        private string() {
            // Private constructor ensures this constants class can't be instantiated from elsewhere.
        }

        public static final int app_name = 152109150;
    }
}
