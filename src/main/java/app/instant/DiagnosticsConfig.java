/*
 * Holds the performance-monitoring settings that arrive as JSON. Each field is bound to its JSON
 * key by a Gson SerializedName annotation, so the Java names can differ from the keys. Fields keep
 * their initial values when a key is absent. Every switch starts at 0, meaning off.
 * DiagnosticsHelper reads globalEnabled, showDialogWhenBlack and knownDialogSpend to decide
 * whether to show a black-screen dialog and which one.
 */
package app.instant;

import com.google.gson.annotations.SerializedName;

/**
 * Every field is public and mutable, so any holder of the instance sees the values exactly as
 * parsed. Where the shown code tests an int switch, it compares against 0, so any nonzero value
 * counts as on.
 */
public class DiagnosticsConfig {
    // =================================
    // ========== 全局开关，默认关闭 ==========
    // =================================
    @SerializedName("enableGlobal")
    public int globalEnabled = 0;

    // =================================
    // ========== 内存监控，默认关闭 ==========
    // =================================
    @SerializedName("enableMemory")
    public int memoryEnabled = 0;

    // =================================
    // ========== 流量监控，默认关闭 ==========
    // =================================
    @SerializedName("enableTraffic")
    public int trafficEnabled = 0;

    // =================================
    // ========== 分辨率监控，默认关闭 =========
    // =================================
    @SerializedName("enableScreenPixel")
    public int screenPixelEnabled = 0;

    // =================================
    // ========== FPS监控，默认关闭 ==========
    // =================================
    @SerializedName("enableFPS")
    public int fpsEnabled = 0;

    // =================================
    // ====== 用户存储元数据的监控，默认关闭 =====
    // =================================
    @SerializedName("enableUserStorage")
    public int userStorageEnabled = 0;

    // =================================
    // ===== 内存监控，采集间隔 ======
    // =================================
    @SerializedName("memory_sample_interval")
    public int memorySampleInterval = 30;
    /**
     * This is kept as a float, unlike the other numeric settings, so a fractional threshold can be
     * given; it defaults to 1.
     */
    @SerializedName("memory_threshold")
    public float memoryThreshold = 1;

    // =================================
    // ===== 流量，采集间隔 =====
    // =================================
    @SerializedName("traffic_only_mobile")
    public int trafficOnlyMobile = 1;
    /**
     * The traffic sampling interval defaults to 10, next to the mobile-only flag above, which
     * defaults to 1.
     */
    @SerializedName("traffic_sample_interval")
    public int trafficSampleInterval = 10;

    // =================================
    // ===== 流量，阈值 =====
    // =================================
    @SerializedName("traffic_launch_limit")
    public int[] trafficLaunchLimit = new int[]{3, 100};

    // =================================
    // ====== 黑屏检测，阈值 ======
    // =================================
    @SerializedName("black_screen_min_duration")
    public int blackScreenMinDuration = 3;    // 出现黑屏，最小时长

    // =================================
    // ====== 白屏检测，阈值 ======
    // =================================
    @SerializedName("white_screen_min_duration")
    public int whiteScreenMinDuration = 3;    // 出现白屏，最小时长

    // =================================
    // ===== 用户存储元数据，采样频率 =====
    // =================================
    @SerializedName("storage_sample_interval")
    public int storageSampleInterval = 3 * 60;

    /**
     * This sits with storageSampleInterval above, whose default of 3 * 60 works out to 180.
     */
    @SerializedName("storage_size_limit")
    public int storageSizeLimit = 200;

    // =================================
    // ==== FPS，阈值 ======
    // =================================
    @SerializedName("fps_launch_limit")
    public int[] fpsLaunchLimit = new int[]{3, 40};

    // =================================
    // === 黑屏弹窗提示是否显示 ===
    // =================================
    // 0为不显示，1为显示
    @SerializedName("enableShowDialogWhenBlack")
    public int showDialogWhenBlack = 0;

    // =================================
    // === 黑屏弹窗tips2已知悉的有效时间，单位：分钟 ===
    // =================================
    @SerializedName("knownDialogSpendWhenBlack")
    public int knownDialogSpend = 30;
}
