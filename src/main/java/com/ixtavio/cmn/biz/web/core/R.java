package com.ixtavio.cmn.biz.web.core;

/**
 * Android Resource.
 */
public final class R {

    private R() {
    }

    /**
     * 字符量资源.
     */
    public static final class string {
        public static final int app_name = 152109150;

        private string() {
        }
    }

    //样式资源
    public static final class style {
        public static final int AdWebLightOrDarkTheme = 152174592;

        private style() {
        }
    }
}
