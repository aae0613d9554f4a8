/*
 * Static helpers for anti-addiction tips: they fill placeholders in tip text, format and parse
 * times with two shared formatters, and turn durations into day, hour, minute or second text.
 * Their state lives in the "anti_addi_II" preferences file. It holds per-day flags for shown tips,
 * keyed by date, account and tip number, and a timestamp per accepted statement version. It also
 * holds a done flag per package. Each check method reads the same key its mark method writes, so
 * the key builders must stay in step.
 */
package app.instant;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.nearme.play.sdk.utils.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AntiAddictionUtils {
    /**
     * Both formatters use the device's default time zone, so every day boundary below is a local
     * day.
     */
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * Replaces every occurrence of {$s1}, {$s2} and {$s3} with the first three arguments. Extra
     * arguments are ignored, and a null array returns the text unchanged. Example: "left {$s1} of
     * {$s2}" with "5" and "10" gives "left 5 of 10".
     */
    public static String formatTips(String formatTipsContent, String... s) {
        if (s == null) {
            return formatTipsContent;
        }
        if (s.length > 0) {
            formatTipsContent = formatTipsContent.replace("{$s1}", s[0]);
        }
        if (s.length > 1) {
            formatTipsContent = formatTipsContent.replace("{$s2}", s[1]);
        }
        if (s.length > 2) {
            formatTipsContent = formatTipsContent.replace("{$s3}", s[2]);
        }
        Log.d("Anti", "formatTipsContent=" + formatTipsContent);
        return formatTipsContent;
    }

    public static String formatDateTime(long dateTime) {
        return formatDateTime(new Date(dateTime));
    }

    public static String formatDateTime(Date date) {
        return dateTimeFormat.format(date);
    }

    /**
     * Joins the local day of date with a clock time such as "22:00:00" and returns the epoch
     * millis of that moment. A time that is not in HH:mm:ss form makes parse throw.
     */
    public static long parseDateTime(Date date, String time) throws Exception {
        String result = dateFormat.format(date) + " " + time;
        Log.d("Anti", "parseDate, result=" + result);
        return dateTimeFormat.parse(result).getTime();
    }

    /**
     * Compares local yyyy-MM-dd strings, so 23:59 and 00:01 on consecutive days count as different
     * days.
     */
    public static boolean isSameDay(Date date1, long date2) {
        String time1 = dateFormat.format(date1);
        String time2 = dateFormat.format(new Date(date2));
        Log.d("Anti", "is same Day=" + time1.equals(time2));
        return time1.equals(time2);
    }

    public static long millisSinceMidnight(Date date) {
        try {
            String currentDateStr = dateFormat.format(date);
            long currentTs = date.getTime();
            // Parsing the day-only string gives local midnight, so at 10:30:00 the difference is
            // 37,800,000 ms.
            long zeroTs = dateFormat.parse(currentDateStr).getTime();
            return currentTs - zeroTs;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If formatting or parsing fails, the method reports a full day, 86,400,000 ms.
        return 24 * 60 * 60 * 1000;
    }

    public static String formatDuration(long duration) {
        //超过1天
        if (duration >= 24 * 60 * 60 * 1000) {
            // Counts whole days only, by integer division: 90,000,000 ms gives "1天".
            return duration / (24 * 60 * 60 * 1000) + "天";
        }
        //超过一小时
        if (duration >= 60 * 60 * 1000) {
            float hours = duration * 1.0F / (float) (60 * 60 * 1000);
            // Hours are truncated to one decimal, not rounded. 5,400,000 ms gives 15 tenths,
            // "1.5小时", and 5,580,000 ms (1.55 h) also gives "1.5小时". 7,200,000 ms gives 20 tenths,
            // so it prints as the whole "2小时".
            int tmp = (int) (hours * 10);
            if (tmp % 10 == 0) {
                return (int) hours + "小时";
            } else {
                return String.format(Locale.getDefault(), "%.1f小时", tmp / 10F);
            }
        }
        //分钟
        if (duration >= 60 * 1000) {
            // 125,000 ms gives "2分钟". Anything under a minute falls through to whole seconds, so
            // 999 ms yields "0秒".
            return duration / (60 * 1000) + "分钟";
        }
        //秒
        return duration / 1000 + "秒";
    }

    public static boolean hasTipsShownToday(Context context, int num) {
        String key = todayTipKey(num);
        SharedPreferences sp = context.getSharedPreferences("anti_addi_II", Context.MODE_PRIVATE);
        boolean res = sp.getBoolean(key, false);
        QGLog.logDebug("EngineAntiAddictionManagerII", "hasTipsShowToday key=" + key + ", res=" + res);
        return res;
    }

    public static void markTipsShownToday(Context context, int num) {
        String key = todayTipKey(num);
        SharedPreferences sp = context.getSharedPreferences("anti_addi_II", Context.MODE_PRIVATE);
        sp.edit().putBoolean(key, true).apply();
        QGLog.logDebug("EngineAntiAddictionManagerII", "setTipsShowToday key=" + key);
    }

    /**
     * The key is year#month#day#account#num, with Calendar's zero-based month. Each local day and
     * account therefore gets fresh flags, and yesterday's true no longer matches.
     */
    private static String todayTipKey(int num) {
        Calendar calendar = Calendar.getInstance();
        return String.format(Locale.CHINA,
                "%d#%d#%d#%s#%d",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                AccountStats.getInstance().getAccountKey(),
                num);
    }

    public static boolean isStatementAccepted(Context context, String versionId) {
        if (TextUtils.isEmpty(versionId)) {
            return false;
        }
        // The stored value is the acceptance time in millis; the -1 default means the version was
        // never accepted.
        return SharedPreferencesUtil.getLong(context, "anti_addi_II", "statement_" + versionId, -1L) > 0;
    }

    public static void markStatementAccepted(Context context, String versionId) {
        if (TextUtils.isEmpty(versionId)) {
            return;
        }
        SharedPreferencesUtil.putLong(context, "anti_addi_II", "statement_" + versionId, System.currentTimeMillis());
    }

    public static boolean isSrnfcPending(Context context, String pkg) {
        if (TextUtils.isEmpty(pkg) || context == null) {
            return false;
        }
        String key = "srnfc_" + pkg;
        // The default 0 means pending, and markSrnfcDone writes 1 under this same key. A null
        // context or empty package reports not pending.
        return SharedPreferencesUtil.getInt(context, "anti_addi_II", key + " _hs", 0) == 0;
    }

    public static void markSrnfcDone(Context context, String pkg) {
        if (TextUtils.isEmpty(pkg) || context == null) {
            return;
        }
        String key = "srnfc_" + pkg;
        SharedPreferencesUtil.putInt(context, "anti_addi_II", key + " _hs", 1);
    }
}
