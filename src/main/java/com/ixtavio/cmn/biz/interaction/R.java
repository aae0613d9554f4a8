package com.ixtavio.cmn.biz.interaction;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x0911005e;
    }

    public static final class style {
        private style() {
        }

        public static final int AdWebLightOrDarkTheme = 0x09120000;
    }
}
