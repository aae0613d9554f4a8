/*
 * Samples a running game's health on every rendered frame and reports problems through a callback
 * taken from ComponentRegistry. onFrame first calls isEnabled, which lazily sets up config and a
 * background HandlerThread. It then reads pixels on the calling thread for the blank-screen and
 * launch checks, and queues messages so that memory, traffic, storage and CPU reads run on the
 * handler thread through handleMessage. Each alertable check keeps a flag; once that flag is set,
 * the check is not rescheduled unless config.enableRealFeedback is on. A performance session opens
 * on the first monitored frame and closes when stopPerformance is called, reporting average fps
 * and mobile traffic for that span.
 */
package com.nearme.instant.game;

import app.instant.ComponentRegistry;
import app.instant.GameMonitorConfig;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Stack;

import javax.microedition.khronos.opengles.GL10;

import org.elrarix.lib.ElrarixActivity;

/**
 * Serves as its own Handler.Callback, so every queued CHECK_* and performance message is
 * dispatched to handleMessage on the monitor thread.
 */
public class GameMonitor implements Handler.Callback {

    private static final String TAG = "GameMonitorTick";

    /**
     * START_PERFORMANCE and STOP_PERFORMANCE bracket a session that recordPerfSample opens and
     * stopPerformance closes.
     */
    private static final int CHECK_MEMORY = 101;
    private static final int CHECK_MOBILE_TRAFFIC = 102;
    private static final int CHECK_STORAGE = 103;
    private static final int CHECK_CPU = 104;
    private static final int START_PERFORMANCE = 105;
    private static final int STOP_PERFORMANCE = 106;

    /**
     * The launch check samples at most 10 frames. It ends when a sampled frame has index 0 false
     * or when this budget runs out.
     */
    private boolean launchAlerted = false;
    private int launchChecksLeft = 10;

    /**
     * startTime is set once and is the base for every usedTime in seconds; the last*Check times
     * gate the interval checks in onFrame.
     */
    private long startTime;
    private long lastMemoryCheck;
    private long lastTrafficCheck;
    private long lastStorageCheck;
    private long lastCpuCheck;
    private boolean memoryAlerted;
    private boolean trafficAlerted;
    private boolean storageAlerted;
    private boolean cpuAlerted;
    private Handler handler;
    private GameMonitorConfig config;
    private app.instant.GameMonitor callback;

    /**
     * The path strings are resolved once and cached. lastSample is the baseline for the next
     * traffic delta, while mobileTraffic and allTraffic are running totals shared by every
     * sampleTraffic call.
     */
    private static String userStoragePath;
    private static String statusPath;
    private long maxMemory;
    private static TrafficSample lastSample;
    private static TrafficSample mobileTraffic = new TrafficSample();
    private static TrafficSample allTraffic = new TrafficSample();
    private ActivityManager.MemoryInfo memoryInfo;

    /**
     * pixelPending keeps the pixel check running on each frame; pixelStuckSince is the time of the
     * first blank frame, or 0 when the screen is not blank.
     */
    private boolean pixelPending;
    private long lastPixelCheck;
    private boolean pixelAlerted;
    private long pixelStuckSince;
    private long frameCount;
    private float frameRateSum;
    private boolean fpsSampled;

    /**
     * perfStartTime is 0 between sessions; any non-zero value means a session is open.
     */
    private long perfStartTime;
    private float perfSampleSum;
    private long perfSampleCount;
    private TrafficSample perfStartTraffic;
    private int perfStopFrameRate;
    private static final int pixelCheckInterval = 2000;
    private long lastTickTime;

    /**
     * Index of the first column of the top header that contains "CPU", found once and reused for
     * all later reads.
     */
    private static int cpuColumnIndex = -1;

    /**
     * Failure budget that counts down on each failed read; at 0 the reader returns -1 without
     * trying again.
     */
    private static int memoryReadFailures = 3;

    private static int cpuReadFailures = 3;

    private GameMonitor() {
    }

    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily, and JVM class initialisation runs that creation once.
     */
    private static final class InstanceHolder {
        static GameMonitor instance = new GameMonitor();
    }

    public static GameMonitor getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * checkPixelScreen reports the seconds since this timestamp as unTickTime with blank-screen
     * alerts.
     */
    public void markTick() {
        lastTickTime = System.currentTimeMillis();
    }

    /**
     * Runs on every isEnabled call. startTime and the check timestamps are set only once, and the
     * callback is looked up until ComponentRegistry returns one. Config is re-read each time, so
     * config changes apply on the next frame. The handler thread is created only once a config
     * with enableGlobalMonitor is seen, so handler stays null while monitoring is off.
     */
    private void initMonitor() {
        if (startTime <= 0) {
            long currTime = System.currentTimeMillis();
            startTime = currTime;
            lastMemoryCheck = currTime;
            lastTrafficCheck = currTime;
            lastStorageCheck = currTime;
            lastCpuCheck = currTime;
        }
        if (callback == null) {
            callback = ComponentRegistry.getGameMonitor();
        }
        if (callback != null) {
            config = callback.getConfig();
        }
        if (handler == null) {
            if (config == null || !config.enableGlobalMonitor) {
                return;
            }
            HandlerThread t = new HandlerThread("game-monitor-thread");
            t.start();
            handler = new Handler(t.getLooper(), this);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Catching Throwable makes a failing check print its stack trace instead of propagating
        // out of the monitor thread's looper.
        try {
            switch (msg.what) {
                case CHECK_MEMORY:
                    checkMemory();
                    break;
                case CHECK_MOBILE_TRAFFIC:
                    checkTraffic();
                    break;
                case CHECK_STORAGE:
                    checkStorage();
                    break;
                case CHECK_CPU:
                    checkCpuUsage();
                    break;
                case START_PERFORMANCE:
                    startPerformance();
                    break;
                case STOP_PERFORMANCE:
                    // arg1 carries the average fps computed in stopPerformance; obj carries the
                    // session start time boxed as a Long.
                    perfStopFrameRate = msg.arg1;
                    reportPerformance((long) msg.obj);
                    break;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Returning false also lets the Handler run its own handleMessage.
        return false;
    }

    public boolean isEnabled() {
        initMonitor();
        return config != null && config.enableGlobalMonitor;
    }

    public void onFrame(final GL10 gl, final long fps, final int width, final int height) {
        final long currTime = System.currentTimeMillis();
        // isEnabled must run first because it initialises the config and handler used below.
        if (!isEnabled()) {
            Log.e(TAG, "monitor disabled.");
            return;
        }
        // Intervals are in seconds. For example, a memorySampleInterval of 5 queues CHECK_MEMORY
        // once 5000 ms have passed, and the timestamp moves when the check is queued, not when it
        // finishes.
        if (config.enableMemoryMonitor && (config.memorySampleInterval * 1000 <= currTime - lastMemoryCheck)
                && (!memoryAlerted || config.enableRealFeedback)) {
            lastMemoryCheck = currTime;
            handler.sendEmptyMessage(CHECK_MEMORY);
        }
        if (config.enableTrafficMonitor && (config.trafficSampleInterval * 1000 <= currTime - lastTrafficCheck)
                && (!trafficAlerted || config.enableRealFeedback)) {
            lastTrafficCheck = currTime;
            handler.sendEmptyMessage(CHECK_MOBILE_TRAFFIC);
        }
        if (config.enableUserStorageMonitor && (config.userStorageSampleInterval * 1000 <= currTime - lastStorageCheck)
                && (!storageAlerted || config.enableRealFeedback)) {
            lastStorageCheck = currTime;
            handler.sendEmptyMessage(CHECK_STORAGE);
        }
        if (config.enableScreenPixelMonitor && (!pixelAlerted || config.enableRealFeedback)) {
            // lastPixelCheck is updated only when the check is armed, so the check is re-armed on
            // the first frame and then once at least 2000 ms have passed. Once armed, it runs every
            // frame until the screen clears or an alert is raised.
            if (lastPixelCheck == 0 || (currTime - lastPixelCheck >= pixelCheckInterval)) {
                Log.e(TAG, "active pixel screen check.");
                pixelPending = true;
                lastPixelCheck = currTime;
            }
            if (pixelPending) {
                checkPixelScreen(gl, width, height);
            }
        }
        // Frame rate is tracked on every frame until fpsSampled is set, or indefinitely under real
        // feedback.
        if (config.enableFpsMonitor && (!fpsSampled || config.enableRealFeedback)) {
            trackFrameRate(fps);
        }
        if (config.enableCpuMonitor && (config.cpuSampleInterval * 1000 <= currTime - lastCpuCheck)
                && (!cpuAlerted || config.enableRealFeedback)) {
            lastCpuCheck = currTime;
            handler.sendEmptyMessage(CHECK_CPU);
        }

        // Runs on every enabled frame, independent of the per-check switches.
        recordPerfSample((int) fps);

        if (config.enableShowDialogWhenBlack) {
            // The decrement happens in the test, so values 10 down to 1 pass and exactly 10 frames
            // can be sampled.
            if (!launchAlerted && launchChecksLeft-- > 0) {
                Log.d(TAG, "tick launch screen check.");
                final boolean[] launch = samplePixels(gl, width, height);
                if (!launch[0]) {
                    launchAlerted = true;
                } else if (launchChecksLeft <= 0) {
                    launchAlerted = true;
                }
                if (launchAlerted) {
                    // Pixels are read on this thread, but the result is handed to the callback on
                    // the monitor thread as setMonitorEnabled(launch[0]).
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.setMonitorEnabled(launch[0]);
                        }
                    });
                }
            }
        }
    }

    public void release() {
    }

    /**
     * Parses VmRSS from /proc/<pid>/status, whose value is in kB; for example, "VmRSS:  20480 kB"
     * gives "20480", which is 20971520 bytes. An exception or a missing VmRSS line uses up one of
     * the 3 attempts.
     */
    public static long readMemoryUsage() {
        if (memoryReadFailures <= 0) {
            // 读取多次，均失败
            Log.e(TAG, "can not read memory ,refuse read yet.");
            return -1;
        }
        if (TextUtils.isEmpty(statusPath)) {
            // The path is built from this process's pid once and cached statically.
            int pid = android.os.Process.myPid();
            statusPath = "/proc/" + pid + "/status";
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(statusPath), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (!TextUtils.isEmpty(line) && line.contains("VmRSS")) {
                    String memoryUsed = line;
                    String[] split = memoryUsed.split(":");
                    memoryUsed = split[1].trim();
                    split = memoryUsed.split(" ");
                    String memory = split[0];
                    return Long.parseLong(memory) * 1024;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception exception) {
                    // skip.
                }
            }
        }
        memoryReadFailures--;
        return -1;
    }


    /**
     * Runs top once for this pid. The first header containing "CPU" fixes the column, and the row
     * that starts with the pid supplies the value. That value is divided by the core count, so
     * "200%" on 8 cores gives 25.0. Failures use up one of the 3 attempts.
     */
    public static float readCpuRate() {
        if (cpuReadFailures <= 0) {
            // 读取多次，均失败
            Log.e(TAG, "can not read real cpu rate, refuse read yet.");
            return -1;
        }
        BufferedReader reader = null;
        Process process = null;
        try {
            String pid = String.valueOf(android.os.Process.myPid());
            process = Runtime.getRuntime().exec("top -n 1 -p " + pid);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();// 去掉多余的前后缀空格
                if (cpuColumnIndex < 0 && line.contains("CPU")) {
                    String[] titlesStr = line.split("\\s+");// 空格分隔
                    for (int i = 0; i < titlesStr.length; i++) {
                        if (titlesStr[i].contains("CPU")) {
                            cpuColumnIndex = i;
                            break;
                        }
                    }
                }
                if (cpuColumnIndex > 0 && line.startsWith(pid)) { // 第一位是进程的pid
                    String[] processInfo = line.split("\\s+");
                    if (processInfo.length <= cpuColumnIndex) {
                        continue;
                    }
                    String cpuStr = processInfo[cpuColumnIndex];
                    // Strips the trailing percent sign so that "37.5%" parses as 37.5.
                    if (cpuStr.endsWith("%")) {
                        cpuStr = cpuStr.substring(0, cpuStr.lastIndexOf("%"));
                    }
                    Runtime runtime = Runtime.getRuntime();
                    return Float.parseFloat(cpuStr) / runtime.availableProcessors();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception exception) {
                    // skip.
                }
            }
            // The top process is destroyed on every path, including after an early return of the
            // rate.
            if (process != null) {
                process.destroy();
            }
        }
        cpuReadFailures--;
        return -1;
    }

    /**
     * A negative rate means the read failed or the budget is spent. Under real feedback every
     * reading goes to reportMemoryUsage, and the first reading at or above cpuMaxRate is sent once
     * through reportLowFps with the seconds since start.
     */
    private void checkCpuUsage() {
        float cpuRate = readCpuRate();
        if (cpuRate < 0) {
            //ignore.
            return;
        }
        if (config.enableRealFeedback) {
            callback.reportMemoryUsage(cpuRate);
        }
        if (!cpuAlerted && cpuRate >= config.cpuMaxRate) {
            int usedTime = (int) ((System.currentTimeMillis() - startTime) / 1000L);
            cpuAlerted = true;
            callback.reportLowFps(cpuRate, usedTime, "");
        }
    }

    /**
     * Divides by 1024 at most three times, each time the value is strictly above 1024. So 1536
     * gives "1.50 KB", 1024 stays "1024.00 B", and 3221225472 gives "3.00 GB", using the default
     * locale's number format.
     */
    private static String formatBytes(long usedMemory) {
        float result = usedMemory;
        String suffix = "B";
        if (result > 1024) {
            suffix = "KB";
            result = result / 1024;
        }
        if (result > 1024) {
            suffix = "MB";
            result = result / 1024;
        }
        if (result > 1024) {
            suffix = "GB";
            result = result / 1024;
        }
        return String.format(Locale.getDefault(), "%.2f %s", result, suffix);
    }

    /**
     * Type 0 is ConnectivityManager.TYPE_MOBILE, so this is true only when the active network is
     * connected and mobile; it is false with no network or on any exception.
     */
    private static boolean isOnMobileNetwork() {
        try {
            ConnectivityManager manager = (ConnectivityManager) ElrarixActivity.
                    getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            boolean mConnected = false;
            if (networkInfo != null) {
                mConnected = networkInfo.isConnected();
                int mConnectedType = 0;  //mobile
                mConnected = mConnected && networkInfo.getType() == mConnectedType;
            }
            return mConnected;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * maxMemory and memoryInfo are fetched once and reused, so lowMemory, totalMem and availMem
     * always come from the first check. Under real feedback the resident size goes to
     * reportUserStorage each run. The alert fires once, through reportTrafficUsage with a text
     * summary, when lowMemory is set or the resident size reaches maxMemory scaled by
     * memoryThreshold.
     */
    private void checkMemory() {
        if (maxMemory <= 0) {
            maxMemory = Runtime.getRuntime().maxMemory();
        }
        if (memoryInfo == null) {
            memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) ElrarixActivity
                    .getContext().getSystemService(Context.ACTIVITY_SERVICE);

            // Without an ActivityManager, memoryInfo keeps its default zero and false fields.
            if (null != activityManager) {
                activityManager.getMemoryInfo(memoryInfo);
            }
        }
        long usedMemory = readMemoryUsage();
        if (usedMemory <= 0) {
            Log.e(TAG, "read real memory failed.");
            return;
        }
        if (config.enableRealFeedback) {
            callback.reportUserStorage(usedMemory);
        }
        if (!memoryAlerted) {
            boolean lowMemory = memoryInfo.lowMemory || usedMemory >= maxMemory * config.memoryThreshold;
            if (lowMemory) {
                int usedTime = (int) ((System.currentTimeMillis() - startTime) / 1000L);
                String memoryUsedMessage = String.format("total: %1$s, "
                                + "avail: %2$s, "
                                + "lowMemory: %3$s, "
                                + "max: %4$s, "
                                + "real: %5$s, "
                                + "usedTime: %6$s",
                        formatBytes(memoryInfo.totalMem),
                        formatBytes(memoryInfo.availMem),
                        memoryInfo.lowMemory,
                        formatBytes(maxMemory),
                        formatBytes(usedMemory),
                        usedTime);
                memoryAlerted = true;
                callback.reportTrafficUsage(usedMemory, usedTime, memoryUsedMessage);
            }
        }
    }

    /**
     * Byte counters. sampled marks that mobileTraffic has taken at least one delta while on a
     * mobile network, and it is also set on the perfStartTraffic snapshot.
     */
    private static class TrafficSample {
        public long rxBytes;
        public long txBytes;
        public boolean sampled;
    }

    /**
     * Reads the cumulative byte counts for this uid and adds the delta since lastSample to
     * allTraffic, and also to mobileTraffic while on a mobile network. For example, a baseline rx
     * of 1000 and a current rx of 1500 add 500. With no baseline, the call only records one.
     */
    public static TrafficSample sampleTraffic(boolean isMobile, boolean isSample) {
        TrafficSample sample = new TrafficSample();

        int uid = android.os.Process.myUid();
        sample.rxBytes = TrafficStats.getUidRxBytes(uid);
        sample.txBytes = TrafficStats.getUidTxBytes(uid);

        if (lastSample != null) {
            long currentRxBytes = sample.rxBytes - lastSample.rxBytes;
            long currentTxBytes = sample.txBytes - lastSample.txBytes;

            allTraffic.rxBytes += currentRxBytes;
            allTraffic.txBytes += currentTxBytes;
            if (isOnMobileNetwork()) {
                mobileTraffic.sampled = true;
                mobileTraffic.rxBytes += currentRxBytes;
                mobileTraffic.txBytes += currentTxBytes;
            }
        }
        // Passing isSample false clears the baseline, so the next call only records and adds
        // nothing. The returned object is the shared static total, not a copy.
        lastSample = isSample ? sample : null;
        return isMobile ? mobileTraffic : allTraffic;
    }

    private void checkTraffic() {
        if (config.enableRealFeedback) {
            TrafficSample trafficUsed = sampleTraffic(config.onlyMobileTraffic, true);
            callback.reportBlackScreenDialog(config.onlyMobileTraffic,
                    trafficUsed.txBytes,
                    trafficUsed.rxBytes);
        }

        // Under real feedback, the report above samples first, so the limit check below measures
        // only the delta since that sample.
        int usedTime = (int) ((System.currentTimeMillis() - startTime) / 1000L);
        if (trafficAlerted) {
            // stop sample when alerted.
            return;
        }
        // (limit * 60保证最后一次一定能采样到)
        if (usedTime > (config.trafficLimit.first * 60 + config.trafficSampleInterval)) {
            return;
        }

        TrafficSample trafficUsed = sampleTraffic(config.onlyMobileTraffic, true);
        long usedTraffic = trafficUsed.rxBytes + trafficUsed.txBytes;
        // The limit is in MB of combined rx and tx, so 10 means 10,485,760 bytes; the alert is
        // sent once through reportScreenPixels.
        if (usedTraffic >= config.trafficLimit.second * 1024 * 1024) {
            String trafficUsedString = String.format("traffic-used total: %1$s, "
                            + "isMobile: %2$s, "
                            + "usedTime: %3$s",
                    formatBytes(usedTraffic),
                    config.onlyMobileTraffic,
                    usedTime);
            trafficAlerted = true;
            callback.reportScreenPixels(usedTraffic, usedTime, trafficUsedString);
        }
    }

    /**
     * The path comes once from JNI.getFileFullPathData and is cached. The sizes of all files under
     * its parent directory are summed with an explicit stack instead of recursion. A missing
     * directory gives 0, and directories whose listing is null add nothing.
     */
    public static long getDirectorySize() {
        if (TextUtils.isEmpty(userStoragePath)) {
            userStoragePath = JNI.getFileFullPathData("qgfile://usr");
            Log.e(TAG, "user-storage-path:" + userStoragePath);
        }
        File dir = new File(userStoragePath).getParentFile();
        // 数据目录不存在
        if (!dir.exists()) {
            return 0;
        }
        Stack<File> fileStack = new Stack<File>();
        fileStack.push(dir);
        long size = 0;
        while (!fileStack.empty()) {
            File item = fileStack.pop();
            // 文件直接统计
            if (item.isFile()) {
                size += item.length();
                continue;
            }
            // 目录中的文件加入栈
            File[] contents = item.listFiles();
            for (int i = 0; contents != null && i < contents.length; i++) {
                if (contents[i] != null) {
                    fileStack.push(contents[i]);
                }
            }
        }
        return size;
    }

    /**
     * Under real feedback the size goes to reportFrameTime on every run. The alert fires once
     * through reportCpuUsage when the size reaches userStorageLimit MB, so 50 means 52,428,800
     * bytes.
     */
    private void checkStorage() {
        final long usedStorage = getDirectorySize();
        if (config.enableRealFeedback) {
            callback.reportFrameTime(usedStorage);
        }

        if (!storageAlerted && usedStorage >= config.userStorageLimit * 1024 * 1024) {
            int usedTime = (int) ((System.currentTimeMillis() - startTime) / 1000L);
            storageAlerted = true;
            callback.reportCpuUsage(usedStorage, usedTime, "");
        }
    }

    /**
     * Returns PixelSampler's result for the current frame, with 100 as the last argument. Callers
     * treat index 0 as the black flag and index 1 as the white flag.
     */
    private boolean[] samplePixels(GL10 gl, int width, int height) {
        return PixelSampler.detectBlankScreen(gl, width, height, 100);
    }

    /**
     * Rates are capped at 60, and under real feedback every frame's rate is posted to
     * reportCpuRate. The window is fpsMinLimit.first * 60 frames, so 10 gives 600. frameCount is
     * never reset, so the average is judged only once per process.
     */
    private void trackFrameRate(long frameRate) {
        final int realRate = frameRate > 60 ? 60 : (int) frameRate;
        if (config.enableRealFeedback) {
            final int rate = realRate;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.reportCpuRate(rate);
                }
            });
        }
        final long targetFrame = config.fpsMinLimit.first * 60;
        if (frameCount < targetFrame) {
            // 总时长内
            frameRateSum += realRate;
            frameCount++;
            if (frameCount == targetFrame) {
                // 采样结束, 判断
                final int avg = (int) (frameRateSum / frameCount);
                if (avg <= config.fpsMinLimit.second) {
                    final int usedTime = (int) ((System.currentTimeMillis() - startTime) / 1000L);
                    fpsSampled = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.reportTraffic(avg, usedTime, "");
                        }
                    });
                }
            }
        }
    }

    /**
     * A frame with neither flag set clears the pending state and the stuck timer. Otherwise the
     * duration is measured from the first blank frame, and white takes precedence over black. With
     * blackScreenMinTime 3, the alert is posted on the first blank frame at least 3000 ms after
     * pixelStuckSince, and it stops further checks.
     */
    private void checkPixelScreen(GL10 gl, int width, int height) {
        boolean[] blankScreen = samplePixels(gl, width, height);
        if (!blankScreen[0] && !blankScreen[1]) {
            pixelPending = false;
            pixelStuckSince = 0;
            return;
        }
        long now = System.currentTimeMillis();
        long duration;
        if (pixelStuckSince == 0) {
            pixelStuckSince = now;
            duration = 0;
        } else {
            duration = now - pixelStuckSince;
        }
        final int usedTime = (int) ((now - startTime) / 1000L);
        final int unTickTime = (int) ((now - lastTickTime) / 1000L);
        if (blankScreen[1] && duration >= config.whiteScreenMinTime * 1000) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.reportWhiteScreen(usedTime, unTickTime, config.whiteScreenMinTime, "");
                }
            });
            pixelPending = false;
            pixelAlerted = true;
        } else if (blankScreen[0] && duration >= config.blackScreenMinTime * 1000) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.reportBlackScreen(usedTime, unTickTime, config.blackScreenMinTime, "");
                }
            });
            pixelPending = false;
            pixelAlerted = true;
        }
    }

    /**
     * With no handler no session opens. The first frame of a session zeroes the accumulators,
     * records its start and queues START_PERFORMANCE. Each fps value is capped at 60.
     */
    private void recordPerfSample(int fps) {
        if (handler == null) {
            return;
        }
        if (perfStartTime == 0) {
            perfSampleSum = 0;
            perfSampleCount = 0;
            perfStartTime = System.currentTimeMillis();
            handler.sendEmptyMessage(START_PERFORMANCE);
            Log.d(TAG, "startPerformance, startTime=" + perfStartTime);
        }
        perfSampleCount++;
        perfSampleSum += Math.min(fps, 60);
    }

    public void stopPerformance() {
        // perfSampleCount is at least 1 here because recordPerfSample increments it right after
        // opening a session. For example, a sum of 5400 over 100 frames sends 54 in arg1, and
        // clearing perfStartTime lets the next frame open a new session.
        if (perfStartTime != 0 && handler != null) {
            Message msg = Message.obtain();
            msg.what = STOP_PERFORMANCE;
            msg.obj = perfStartTime;
            msg.arg1 = (int) (perfSampleSum / perfSampleCount);
            handler.sendMessage(msg);
            perfStartTime = 0;
            Log.d(TAG, "stopPerformance");
        }
    }

    /**
     * The fields are copied because sampleTraffic returns the static mobile total, which keeps
     * growing after this point.
     */
    private void startPerformance() {
        TrafficSample sample = sampleTraffic(true, true);
        perfStartTraffic = new TrafficSample();
        perfStartTraffic.txBytes = sample.txBytes;
        perfStartTraffic.rxBytes = sample.rxBytes;
        perfStartTraffic.sampled = true;
    }

    /**
     * Drops queued traffic checks, then takes a final sample with isSample false, which clears the
     * baseline. Usage is the mobile total now minus the snapshot; for example, 2,600,000 minus
     * 2,000,000 gives 600,000 bytes.
     */
    private void reportPerformance(long startTime) {
        handler.removeMessages(CHECK_MOBILE_TRAFFIC);
        if (perfStartTraffic == null) {
            Log.w(TAG, "unExcepted call onStopPerformance stack.");
            return;
        }
        if (callback == null) {
            return;
        }
        long stopTime = System.currentTimeMillis();
        int frameRate = perfStopFrameRate;
        TrafficSample now = sampleTraffic(true, false);
        long trafficUsage = now.rxBytes + now.txBytes - perfStartTraffic.txBytes - perfStartTraffic.rxBytes;
        callback.reportMemoryStats(
                startTime,
                stopTime,
                trafficUsage,
                frameRate
        );
    }
}
