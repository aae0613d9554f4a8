/*
 * Holds the integer resource ids for the recovery screen's layout, views and strings, grouped into
 * nested holder classes whose private constructors keep any of them from being instantiated.
 */
package com.nearme.instant.base;

public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class LayoutIds {
        public static final int layoutMain = 0x90C002A;

        private LayoutIds(){

        }
    }

    public static final class ViewIds {
        /**
         * CheckRecoveryActivity attaches one click listener to both buttons and tells them apart
         * by comparing the clicked view's id against these values.
         */
        public static final int cancelButton = 0x90902BF;
        public static final int clearButton = 0x909032C;
        public static final int messageView = 0x9090498;
        private ViewIds() {
        }
    }

    public static final class StringIds {
        public static final int detailText = 0x91102B4;
        public static final int footerText = 0x91102B6;
        public static final int hintText = 0x91102B5;
        public static final int message = 0x911007D;
        public static final int subtitle = 0x911007F;
        public static final int title = 0x9110237;
        private StringIds() {
        }
    }
}
