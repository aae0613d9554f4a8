/*
 * Catches uncaught exceptions for the process and builds a crash report from the app version code,
 * a statistics app code, a cache dump, the network state and the stack trace, then passes it to
 * StatReporter and the error log. Depending on reportBaseInfo, the same base info is either
 * recorded as a separate event or added to the throwable as an extra first stack frame. Unless the
 * crash matches an ignorable pattern, it may start the recovery activity through
 * CrashRecovery.checkRepeatCrash, then hands off to the previously installed handler. Finally it
 * restarts the app unless a recovery screen was started.
 */
package com.heytap.xgame.util.crash;

import app.instant.AppInfoCache2;
import app.instant.StatReporter;
import app.instant.StatisticsProvider;
import app.instant.StatsStub;
import app.instant.XGameChecker;
import app.instant.LogUtil2;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.nearme.common.util.AppContextHolder;
import com.nearme.common.util.NetworkUtil;
import com.nearme.instant.base.CheckRecoveryActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.NoSuchElementException;

import org.brivirel.runtime.ProviderManager;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Captured in the constructor, before CrashRecovery.init installs this instance, so it holds
     * the earlier default handler, which may be null.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * 是否上报基础数据
     */
    private boolean reportBaseInfo = false;

    /**
     * Set only by showRecoveryActivity when a repeated crash is detected; it stops the final
     * restartApp call.
     */
    private boolean recovering = false;

    public CrashHandler(boolean reportBaseInfo) {
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.reportBaseInfo = reportBaseInfo;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        e.printStackTrace();

        PrintStream ps = null;
        ByteArrayOutputStream baos = null;
        String crashTrace = null;

        try {
            baos = new ByteArrayOutputStream();
            ps = new PrintStream(baos);
            // The trace is captured into memory so it can be embedded in the report string.
            e.printStackTrace(ps);
            crashTrace = new String(baos.toByteArray(), "UTF-8");


            StatisticsProvider provider = (StatisticsProvider) ProviderManager.getDefault().getProvider(
                    "statistics");
            // Stays empty when the provider is missing, so the "$$" separators keep each field in
            // its place.
            String statsDUMPStr = "";
            if (provider != null) {
                statsDUMPStr = provider.getAppCode();
            }

            AppInfoCache2 appInfoCache2 = (AppInfoCache2) ProviderManager.getDefault().getProvider("StatisticInfoProvider");
            String billInfoStr = "";
            if (appInfoCache2 != null) {
                billInfoStr =  appInfoCache2.dump();
            }

            // baseInfo has the form "versionCode$$appCode$$dump$$networkName", for example
            // "120$$A$$$$N" when the dump is empty.
            StringBuilder sb = new StringBuilder();
            sb.append(AppContextHolder.getVersionCode(AppContextHolder.getAppContext()));
            sb.append("$$");
            sb.append(statsDUMPStr);
            sb.append("$$");
            sb.append(billInfoStr);
            sb.append("$$");
            sb.append(NetworkUtil.getCurrentNetworkState(AppContextHolder.getAppContext()).getName());
            String baseInfo = sb.toString();

            // The full report continues in the same builder after baseInfo was taken, giving
            // "baseInfo$$trace$$Finish".
            sb.append("$$");
            sb.append(crashTrace);
            sb.append("$$Finish");
            crashTrace = sb.toString();

            StatReporter.getInstance().reportCrash(crashTrace);
            LogUtil2.error("Crash", crashTrace);

            if (reportBaseInfo) {
                StatsStub.recordEvent(AppContextHolder.getAppContext(), "baseInfo", baseInfo);
            } else {
                // Prepend the base info as a synthetic first stack frame
                StackTraceElement[] elements = e.getStackTrace();
                if (elements != null && elements.length >= 0) {
                    try {
                        int length = elements.length;
                        length++;
                        StackTraceElement[] newElements = new StackTraceElement[length];
                        for (int i = 0; i < length; i++) {
                            if (i == 0) {
                                newElements[i] = new StackTraceElement(baseInfo, "", "", 0);
                            } else {
                                newElements[i] = elements[i - 1];
                            }
                        }
                        e.setStackTrace(newElements);
                    } catch (Exception ex) {
                        // On any failure the original frames are put back, so the throwable keeps
                        // a usable trace.
                        e.setStackTrace(elements);
                    }
                }
            }

            // The recovery activity is started before control passes to the previous handler; with
            // no previous handler neither step happens.
            if (defaultHandler != null &&
                    !isIgnorableCrash(thread, e, crashTrace)) {
                showRecoveryActivity();
                defaultHandler.uncaughtException(thread, e);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        // Runs even if report building failed; if crashTrace is still null, isIgnorableCrash
        // returns false and the restart goes ahead.
        if (!isIgnorableCrash(thread, e, crashTrace) && !recovering) {
            restartApp();
        }
    }

    private void restartApp() {
        AppContextHolder.restartApp();
    }

    /**
     * Acts only on the third crash inside the 30-second window that checkRepeatCrash keeps.
     */
    private void showRecoveryActivity() {
        if (CrashRecovery.checkRepeatCrash()) {
            recovering = true;
            android.util.Log.e("CrashUtil", "isMainProcess=" + XGameChecker.isXGameApp());

            Intent intent = new Intent(AppContextHolder.getAppContext(), CheckRecoveryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContextHolder.getAppContext().startActivity(intent);
        }
    }

    /**
     * Returns true for an IllegalArgumentException whose report contains "Unexpected TLS", for any
     * NoSuchElementException with a non-empty report, and for a StackOverflowError inside View
     * drawing on API level 20 (KITKAT_WATCH) or lower.
     */
    private boolean isIgnorableCrash(Thread thread, Throwable e, String reportInfo) {
        if (!TextUtils.isEmpty(reportInfo) && reportInfo.contains("")
                && ((e instanceof IllegalArgumentException && reportInfo.contains("Unexpected TLS")) || e instanceof NoSuchElementException)) {
            return true;
        }

        if (!TextUtils.isEmpty(reportInfo) && reportInfo.contains("")
                && e instanceof NoSuchElementException) {
            return true;
        }

        if (!TextUtils.isEmpty(reportInfo) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH
                && reportInfo.contains("android.view.View.draw") && reportInfo.contains("android.view.ViewGroup.drawChild")
                && e instanceof StackOverflowError) {
            return true;
        }
        return false;
    }
}
