/*
 * Mutable holder of the monitor's on/off switches, sampling intervals and limits as public fields
 * with defaults, plus a toString that prints every field for logging.
 */
package app.instant;

import android.util.Pair;

public class GameMonitorConfig {
    /**
     * The two global switches default to off, while each individual monitor defaults to on.
     */
    public boolean enableGlobalMonitor = false;
    public boolean enableRealFeedback = false;
    public boolean enableMemoryMonitor = true;
    public boolean enableTrafficMonitor = true;
    public boolean enableScreenPixelMonitor = true;
    public boolean enableFpsMonitor = true;
    public boolean enableUserStorageMonitor = true;
    public boolean enableCpuMonitor = true;
    public boolean enableShowDialogWhenBlack = true;
    public long knownDialogSpendWhenBlack = 1800L;
    public int memorySampleInterval = 5;
    public int trafficSampleInterval = 5;
    public int userStorageSampleInterval = 30;
    public int cpuSampleInterval = 6;
    public float memoryThreshold = 2.5f;
    public boolean onlyMobileTraffic = false;
    /**
     * The two-number limits are Android Pairs, so toString prints them in the Pair{3 100} form.
     */
    public Pair<Integer, Integer> trafficLimit = new Pair<>(3, 100);
    public int blackScreenMinTime = 3;
    public int whiteScreenMinTime = 3;
    public Pair<Integer, Integer> fpsMinLimit = new Pair<>(3, 50);
    public int userStorageLimit = 200;
    public float cpuMaxRate = 20f;

    @Override
    public String toString() {
        // The printed labels differ from the field names, for example mEnableFPSMonitor for
        // enableFpsMonitor and mCpuMaxRate for cpuMaxRate, so log searches must use the labels.
        return "GameMonitorConfig{mEnableGlobalMonitor=" + this.enableGlobalMonitor + ", mEnableRealFeedback=" + this.enableRealFeedback
                +", mEnableMemoryMonitor=" + this.enableMemoryMonitor + ", mEnableTrafficMonitor=" + this.enableTrafficMonitor
                +", mEnableScreenPixelMonitor=" + this.enableScreenPixelMonitor
                +", mEnableFPSMonitor=" + this.enableFpsMonitor
                +", mEnableUserStorageMonitor=" + this.enableUserStorageMonitor
                + ", mEnableCPUMonitor="+ this.enableCpuMonitor + ", mCPUSampleInterval=" + this.cpuSampleInterval
                +", mMemorySampleInterval=" + this.memorySampleInterval
                +", mTrafficSampleInterval=" + this.trafficSampleInterval
                +", mUserStorageSampleInterval=" + this.userStorageSampleInterval
                +", mMemoryThreshold=" + this.memoryThreshold
                + ", mOnlyMobileTraffic=" + this.onlyMobileTraffic
                +", mTrafficLimit=" + this.trafficLimit
                + ", mBlackScreenMinTime=" + this.blackScreenMinTime
                +", mWhiteScreenMinTime=" + this.whiteScreenMinTime
                + ", mFPSMinLimit=" + this.fpsMinLimit
                +", mUserStorageLimit=" + this.userStorageLimit + ", mCpuMaxRate=" + cpuMaxRate
                + ", mEnableShowDialogWhenBlack=" + this.enableShowDialogWhenBlack
                + ", mKnownDialogSpendWhenBlack=" + this.knownDialogSpendWhenBlack
                + "}";
    }
}
