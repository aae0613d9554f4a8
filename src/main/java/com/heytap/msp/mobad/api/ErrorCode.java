/*
 * Integer error codes for the ad module, grouped by leading digits. 11xxx covers SDK setup and
 * environment failures and 1xxx request validation. 100xx covers response and ad-list problems,
 * 101xx network and parsing exceptions and 102xx show, click and splash reporting. 103xx covers
 * template rendering and 104xx reward video playback. Every field is a compile-time int constant,
 * so its value is inlined into callers, and changing a value requires recompiling them.
 */
package com.heytap.msp.mobad.api;

/**
 * 错误码定义类.
 */
public class ErrorCode {

    /**
     * The 11xxx block groups initialization, destroyed-ad, device, request-frequency, screen-shape
     * and environment-check failures.
     */
    public static final int CODE_INIT_SDK_FAILED = 11000;
    public static final int CODE_AD_HAS_DESTROYED = 11001;
    public static final int CODE_MUST_DISPLAY_ON_O_MOBILE = 11002;
    public static final int CODE_REQUEST_AD_TOO_OFTEN = 11003;
    public static final int CODE_SHOULD_NOT_SHOW_AD_ON_THE_TOP_IN_THE_SHAPED_SCREEN = 11004;
    public static final int CODE_ENVIRONMENT_CHECK_FAIL = 11005;

    /**
     * These two sit in the 100xx range beside the response-list codes below, so a new 100xx code
     * must avoid 10005 and 10006 as well as 10001–10004.
     */
    public static final int CODE_NATIVE_TEMPLET_AD_VIEW_LIST_NULL = 10005;
    public static final int CODE_INTERSTITIAL_AD_DATA_IS_NULL = 10006; //插屏类型广告 数据为空



    /**
     * 通用错误码
     **/
    public static final int CODE_UNKNOW_ERROR = 1;//未知错误
    public static final int CODE_REQUEST_PARAMS_ERROR = 1001;//参数异常
    public static final int CODE_AD_RESPONSE_EMPTY = 1003;//广告响应为空

    public static final int CODE_REQUEST_FAIL = 1004;//广告请求失败
    /**
     * This is the only negative value in the class, kept apart from every positive code.
     */
    public static final int CODE_UNKNOW_LOGIC_ERROR = -1;//客户端内部错误

    /**
     * Codes 1014–1016 and 1029 cover app and placement identifiers. They mark a missing id, an app
     * id that does not match the package name, and a placement whose configured ad type differs
     * from the requested one.
     */
    public static final int CODE_APPID_INVLID = 1014;//appid不能为空
    public static final int CODE_APPID_NOT_MATCH_PKGNAME = 1015;//reques中appid跟包名不匹配

    public static final int CODE_POSID_INVLID = 1016;//posid不能为空
    public static final int CODE_POSI_NOT_MATCH_AD_TYPE = 1029;//请求的广告类型跟广告位配置的广告类型不一致


    /**
     * 通用错误码
     **/
    public static final int CODE_OK = 10000;
    //服务器返回response为空
    public static final int CODE_NET_RESPONSE_IS_NULL = 10001;
    //返回广告列表为空
    public static final int CODE_AD_ITEM_LIST_NULL = 10004;

    //广告投放过期
    public static final int CODE_NOW_TIME_OVER_AD_EXP_TIME = 10003;

    //服务器返回广告列表无有效广告数据
    public static final int CODE_RESPONSE_AD_LIST_IS_NULL = 10002;

    //网络请求发生异常
    public static final int CODE_NET_EXP = 10101;

    //解析返回广告数据发生异常
    public static final int CODE_PARSE_AD_RESPONSE_EXP = 10102;

    //没有网络
    public static final int CODE_NO_NET = 10403;

    /**
     * 模板渲染广告（10 3xx）
     **/
    //广告过期
    public static final int NATIVE_TEMPLET_CODE_RENDER_FAILED_NOW_TIME_OVER_AD_EXP_TIME = 10300;//广告过期
    //AdItemData数据源为null
    public static final int NATIVE_TEMPLET_CODE_RENDER_FAILED_ADITEM_IS_NULL = 10301;//广告数据为空
    //物料为空
    public static final int NATIVE_TEMPLET_CODE_RENDER_FAILED_MATERIAL_IS_NULL = 10302;
    //未知的创意样式
    public static final int NATIVE_TEMPLET_CODE_RENDER_FAILED_UNKNOWN_CREATIVE = 10303;

    //展示、点击及开屏广告错误码（10 2xx）
    public static final int NATIVE_CODE_SHOW_REPEAT = 10200;//重复上报展示
    public static final int NATIVE_CODE_SHOW_EXPIRED = 10201;//广告过期
    public static final int NATIVE_CODE_CLICK_HAS_NO_SHOW = 10202;//没有上报曝光就上报点击
    public static final int NATIVE_CODE_CLICK_REPEAT = 10203;//重复上报点击
    public static final int NATIVE_CODE_CLICK_EXPIRED = 10204;//点击过期

    /**
     * Splash-specific refusals for landscape orientation, a non-immersive screen and a missing
     * cached video; they continue the 102xx range after the native show and click codes.
     */
    public static final int SPLASH_CODE_SCREEN_IN_LANDSCAPE = 10205;  // 横屏
    public static final int SPLASH_CODE_NOT_IN_FULL_SCREEN = 10206;  // 非沉浸模式
    public static final int SPLASH_CODE_NO_CACHED_VIDEO = 10207;  // 没有命中video或material视频缓存不存在

    /** 视频错误码（10 4xx） **/
    public static final int REWARD_VIDEO_CODE_NO_STREAM_VIDEO = 10400;//流式广告，但是没有可用的视频地址
    public static final int REWARD_VIDEO_CODE_NO_LOCAL_CACHE_VIDEO = 10401;//本地广告，但是本地视频路径为空
    public static final int REWARD_VIDEO_CODE_NO_VIDEO = 10402;//本地广告和流式广告视频都为空
    /**
     * This has the same value as CODE_NO_NET, so any comparison against 10403 matches both
     * constants and cannot tell the reward-video case apart.
     */
    public static final int REWARD_VIDEO_CODE_NO_NET = 10403;//没有网络,本地广告与流式广告都没有网络
    public static final int REWARD_VIDEO_CODE_VIDEO_EXPIRED = 10404;//视频地址或者物料过期
    public static final int REWARD_VIDEO_CODE_ANDROID_VERSION_TOO_LOW = 10405;//android版本过低
    public static final int REWARD_VIDEO_CODE_NOT_IN_WIFI_NET = 10406;//不在wifi网络
    public static final int REWARD_VIDEO_CODE_UNSUPPORTED_PLAY_MODE = 10407;// 不支持的播放模式
    public static final int REWARD_VIDEO_CODE_VIDEO_NOT_CACHED = 10408;// 视频未缓存
    public static final int REWARD_VIDEO_CODE_VIDEO_UNKNOWN_CREATIVE = 10409;// 未知的创意样式
    public static final int REWARD_VIDEO_CODE_VIDEO_SOURCE_EXCEPTION = 10410;// 视频源异常
    public static final int REWARD_VIDEO_CODE_VIDEO_RENDERER_EXCEPTION = 10411;// 渲染异常
    public static final int REWARD_VIDEO_CODE_VIDEO_UNEXCEPTED_EXCEPTION = 10412;// 未预期的异常

}
