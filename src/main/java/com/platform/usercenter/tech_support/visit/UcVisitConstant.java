/*
 * Holds the shared settings of visit tracking: size limits and sentinel values, session timing,
 * session lookup type names and statistic map keys. It also holds a default package name that
 * UcVisitManager.setApplication overwrites with the app's own package name.
 */
package com.platform.usercenter.tech_support.visit;

import com.platform.usercenter.tools.algorithm.XORUtils;

/**
 * @Description: 访问链常量类
 */
public class UcVisitConstant {


    public static final String LAUNCHER_PKG = "";
    public static final String PUSH_PKG = "";

    public static final String ACTION_FROM_PUSH = "com.usercenter.action.activity.FROM_PUSH";

    // 默认 pkg，设置 Application 后替换为其包名
    private static String PKG_DEFAULT = "pkg_default";
    public static int ACTIVITY_HASH_CODE_MAX_VALUE = 50;
    public static int ACTIVITY_HASH_CODE_NOT_EXIST = -1;
    public static int NODE_LIST_MAX_VALUE = 30;
    public static long SESSION_VALID_TIME = 1800000000000L;
    /**
     * Integer division by 30: 1800000000000 / 30 = 60000000000, in the same unit as
     * SESSION_VALID_TIME.
     */
    public static long SESSION_VALID_REFRESH_DELAY = SESSION_VALID_TIME / 30;
    public static int NODE_OUT_REDUCE_INDEX = 2;
    public static String LOG_TAG = "UcVisit:";

    public static String KEY_BACK_EVENT = "back";
    /**
     * UcVisitAgent.getSessionInfo compares its type against this value. Any other value selects
     * the session of one activity.
     */
    public static String SESSION_INFO_TYPE_ALL = "all";
    public static String SESSION_INFO_TYPE_RESUME = "resume";

    /**
     * Passed with the two package constants to XORUtils.encrypt by the getters below, so callers
     * always get the processed form rather than the stored field.
     */
    public static final int XOR_KEY = 8;

    public static int NOT_EXIST = -1;
    // 上报统计
    public static String STATISTIC_KEY_SESSION_ID = "session_id";
    public static String STATISTIC_KEY_FROM_PAGE = "from_page";
    public static String STATISTIC_KEY_SOURCE = "path";
    public static String STATISTIC_KEY_REQ_PKG = "path_pkg";
    public static String STATISTIC_KEY_STAY_TIME = "stay_time";
    public static String STATISTIC_KEY_FROM_EVENT_ID = "from_event_id";
    public static String STATISTIC_KEY_PAGE_STAY_TIME = "page_stay_time";
    public static String STATISTIC_KEY_PAGE_TYPE = "page_mode";


    public static String getPkgDefault() {
        return PKG_DEFAULT;
    }

    public static void setPkgDefault(String pkgDefault) {
        // Static and unguarded, so the last call wins. setApplication calls this each time it gets
        // a non-null Application.
        PKG_DEFAULT = pkgDefault;
    }


    public static String getPushPkg() {
        return XORUtils.encrypt(PUSH_PKG, XOR_KEY);
    }

    public static String getLauncherPkg() {
        return XORUtils.encrypt(LAUNCHER_PKG, XOR_KEY);
    }

}
