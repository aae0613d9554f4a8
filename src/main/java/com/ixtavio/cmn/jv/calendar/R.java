package com.ixtavio.cmn.jv.calendar;

/**
 * 资源文件
 */
public final class R {

    private R() {

    }

    public static final class string {

        private string() {
        }

        public static final int app_name = 0x0911005E;
    }
}
