package com.nearme.play.sdk;

/**
 * Ids of the play SDK resources under the short names the dialog builder and the app downloader
 * use; each points at R, the same entries SdkResourceIds names.
 */
public final class h {
    private h() {
    }

    /**
     * Colours of the alert dialog.
     */
    public static final class b_2 {
        public static final int d = R.color.BACKGROUND_COLOR;
        public static final int e = R.color.POSITIVE_BUTTON_COLOR;
        public static final int h = R.color.CONTENT_COLOR;
        public static final int i = R.color.TITLE_COLOR;

        private b_2() {
        }
    }

    /**
     * View ids in the alert content layout.
     */
    public static final class e {
        public static final int aZ = R.id.CONTENT_TEXT;
        public static final int ba = R.id.CONTENT_END_TEXT;
        public static final int bT = R.id.LANDSCAPE_TOP;
        public static final int bU = R.id.LANDSCAPE_BOTTOM;

        private e() {
        }
    }

    /**
     * Layouts.
     */
    public static final class f {
        public static final int w = R.layout.alert_content;

        private f() {
        }
    }

    /**
     * Toasts of an app download: started, failed, installed.
     */
    public static final class g {
        public static final int aL = R.string.guide_install_started;
        public static final int aJ = R.string.guide_install_failed;
        public static final int aK = R.string.guide_install_finished;

        private g() {
        }
    }

    /**
     * Styles.
     */
    public static final class h_2 {
        public static final int c = R.style.ALERT_THEME;

        private h_2() {
        }
    }
}
