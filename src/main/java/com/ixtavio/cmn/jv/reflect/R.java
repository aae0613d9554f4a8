package com.ixtavio.cmn.jv.reflect;

public final class R {

    private R() {
    }

    public static final class string {

        private string() {
        }

        public static final int app_name = 0x0911005E;
    }
}
