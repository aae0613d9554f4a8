/*
 * Keeps a per-game log of splash-ad show times in shared preferences and uses it to decide whether
 * the next splash screen may show an ad. The log is one JSON object under "show_total" in the
 * "loader_ad" store. It maps a key to an array of millisecond timestamps. recordShow appends to
 * it, and cleanShowRecords prunes entries outside adIntervalMs and returns the counts. createAd
 * compares those counts with the per-game and total limits. It then builds the single SplashAdView
 * held in currentAd. The same store also keeps first-launch and first-daily-launch timestamps,
 * each written only while it is absent or non-positive.
 */
package com.nearme.play.sdk.splash;

import app.instant.Logger2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;

import com.nearme.play.sdk.utils.SharedPreferencesUtil;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashAdManager {
    private static final String TAG = "c";

    /**
     * Window in which a show counts against the limits. The default is 86,400,000 ms, which is one
     * day. It lives only in this static field and is not written to preferences.
     */
    private static long adIntervalMs = Long.parseLong("86400000");
    /**
     * 设置开屏广告间隔时间：默认1天
     * @param millis 间隔时间（毫秒）
     */
    public static void setInterval(long millis) {
        // The new window takes effect at the next cleanShowRecords, which is where timestamps are
        // compared against it.
        adIntervalMs = millis;
        Logger2.logDebug(TAG, "设置开屏广告时间间隔=" + millis/1000 + "秒");
    }

    /**
     * 获取单个游戏开屏广告展示限制:默认1次
     * @return 单个游戏展示次数限制
     */
    public static int getGameLimit(Context context) {
        try {
            // If the read throws, the catch returns the same default of 1, so callers always get a
            // number.
            return SharedPreferencesUtil.getInt2(context,"loader_ad","game_limit",1);
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * 获取总展示广告限制:默认4次
     * @return 总展示广告限制
     */
    public static int getTotalLimit( Context context ) {
        try {
            return SharedPreferencesUtil.getInt2(context,"loader_ad","total_limit",4);
        } catch (Exception e) {
            return 4;
        }
    }

    /**
     * 设置单游戏展示开屏广告限制:默认1 >=0
     * @param gameLimit 单游戏展示次数限制
     */
    public static void setGameLimit( Context context , int gameLimit ) {
        // Negative values are clamped to 0. A limit of 0 blocks every ad, because createAd checks
        // count >= limit and a count is never negative.
        gameLimit = Math.max(0, gameLimit);
        Logger2.logDebug(TAG, "配置更新:单游戏限制=" + gameLimit );
        SharedPreferencesUtil.applyInt(context,"loader_ad","game_limit",gameLimit);
    }

    /**
     * 设置总展示开屏广告限制:默认4 >=0
     * @param totalLimit 总展示次数限制
     */
    public static void setTotalLimit(Context context,int totalLimit) {
        totalLimit = Math.max(0, totalLimit);
        Logger2.logDebug(TAG, "配置更新:总限制=" + totalLimit );
        SharedPreferencesUtil.applyInt(context,"loader_ad","total_limit",totalLimit);
    }

    /**
     * 记录开屏广告展示时间戳
     * @param packageName : 游戏包名
     * @param now : 时间戳（毫秒）
     */
    public static void recordShow(@NonNull Context context, String packageName, long now ) {
        Logger2.logDebug(TAG, "添加开屏记录:pkg="+ packageName + ", ts=" + now);
        // The stored form looks like {"key":[t1,t2]}. An empty or unparsable string starts a fresh
        // object, so any earlier records are dropped when this call writes.
        String showsStr = SharedPreferencesUtil.getString2(context, "loader_ad", "show_total", "");
        JSONObject showsJSON;
        try {
            showsJSON = new JSONObject(showsStr);
        } catch (Exception e) {
            showsJSON = new JSONObject();
        }
        // A missing key, or a value that is not an array, gives null and starts a new array.
        // Repeated timestamps are appended, not merged.
        JSONArray ts = showsJSON.optJSONArray(packageName);
        if ( ts == null ){
            ts = new JSONArray();
        }
        ts.put(now);
        try {
            showsJSON.put(packageName, ts);
        } catch (JSONException e) {
        }
        // The whole map is rewritten without pruning; old entries are removed only by
        // cleanShowRecords.
        SharedPreferencesUtil.applyString(context, "loader_ad", "show_total", showsJSON.toString() );
    }

    /**
     * 清理开屏广告展示时间:符合时间间隔才记录，否则清除
     */
    @NonNull
    public static Pair<Integer,Integer> cleanShowRecords(@NonNull Context context, String pkg ){
        String showsStr = SharedPreferencesUtil.getString2(context, "loader_ad", "show_total", "");
        Logger2.logDebug(TAG, "本地记录:整理前="+ showsStr);
        JSONObject showsJSON;
        try {
            showsJSON = new JSONObject( showsStr );
        } catch (Exception e) {
            showsJSON = new JSONObject();
        }
        long now = System.currentTimeMillis();
        JSONObject grid = new JSONObject();
        Iterator<String> keys = showsJSON.keys();
        int totalCount = 0;
        while (keys.hasNext()) {
            String key = keys.next();
            if ( TextUtils.isEmpty(key)){
                continue;
            }
            JSONArray ts = showsJSON.optJSONArray(key);
            if ( ts == null ){
                continue;
            }
            JSONArray newTs = new JSONArray();
            for( int i=0; i<ts.length(); i++ ){
                long t = ts.optLong(i,-1);
                // A timestamp is kept only if it is positive and within adIntervalMs of now in
                // either direction; optLong's -1 for bad entries fails the first test. Example
                // with a one-day window and now=100,000,000: t=20,000,000 differs by 80,000,000
                // and is kept, while t=10,000,000 differs by 90,000,000 and is dropped.
                if ( t > 0 && Math.abs(now-t) < adIntervalMs ){
                    newTs.put(t);
                }
            }
            // Keys with no timestamps left are left out of the rebuilt map, so they disappear from
            // storage.
            if ( newTs.length() == 0 ){
                continue;
            }
            totalCount += newTs.length();
            try {
                grid.put( key, newTs );
            } catch (JSONException e) {

            }
        }
        int pkgCount = 0;
        JSONArray ts = grid.optJSONArray(pkg);
        if ( ts != null ){
            pkgCount = ts.length();
        }
        String gridStr = grid.toString();
        Logger2.logDebug(TAG, "本地记录:整理后="+ gridStr);
        // The pruned map replaces the stored one, so each check also shrinks the log.
        SharedPreferencesUtil.applyString( context, "loader_ad", "show_total", gridStr );
        // first is the count of remaining shows across all keys, and second is the count for pkg
        // alone.
        return new Pair<>(totalCount,pkgCount);
    }


    private static SplashAdView currentAd;
    public static SplashAdView createAd( @NonNull Activity activity, View view , String posId, String gameName, String gameIcon ){
        // currentAd is private and assigned only below. After the first call that passes the
        // activity check, every later call returns that same view, with its show decision already
        // fixed.
        if ( currentAd != null ){
            return currentAd;
        }
        if ( activity == null ){
            return null;
        }

        // posId is the key counted here. SplashAdView records its shows under that same posId.
        Pair<Integer,Integer> limit = cleanShowRecords( activity, posId );
        Logger2.logDebug(TAG, "已展示开屏:当前游戏=" + limit.second + ", 总=" + limit.first);
        int gameLimit = getGameLimit(activity);
        int totalLimit = getTotalLimit(activity);
        Logger2.logDebug(TAG, "开屏限制:单游戏=" + gameLimit + ", 总=" + totalLimit + ", 时间间隔=" + adIntervalMs/1000 + "秒");
        boolean showAd = true;
        // The per-game limit is checked first, and the total only if it passes. Example with
        // limits 1 and 4: counts (total 3, game 0) show an ad, (4, 0) hit the total limit, and (2,
        // 1) hit the game limit.
        if ( limit.second >= gameLimit ) {
            Logger2.logDebug(TAG, "单游戏超限制，本次不展示开屏");
            showAd = false;
        }
        if ( showAd ) {
            if ( limit.first >= totalLimit ) {
                Logger2.logDebug(TAG, "总游戏超限制，本次不展示开屏");
                showAd = false;
            }
        }

        // Launch times are recorded whether or not an ad will be shown.
        recordLaunchTime( activity );
        recordDailyLaunchTime(activity);
        // The view is built even when showAd is false, because it also provides the loading
        // screen.
        currentAd = new SplashAdView( activity , view , posId, gameName, gameIcon, showAd );
        return currentAd;
    }


    public static SplashAdView getCurrentAd() {
        if ( currentAd != null ){
            return currentAd;
        }
        return null;
    }

    /**
     * The first call stores the current time if nothing positive is stored. Later calls return
     * that same value.
     */
    public static long getLaunchTime(Context context){
        long launchTime = SharedPreferencesUtil.getLong2(context,"loader_ad","launch_time",-1L);
        if(launchTime<=0){
            launchTime = System.currentTimeMillis();
            SharedPreferencesUtil.applyLong(context,"loader_ad","launch_time",launchTime);
        }
        Logger2.logDebug(TAG, "get engine first launch time  :" + launchTime);
        return launchTime;
    }

    /**
     * Same write rule as getLaunchTime, without returning or logging the value.
     */
    public static void recordLaunchTime(Context context){
        long launchTime = SharedPreferencesUtil.getLong2(context,"loader_ad","launch_time",-1L);
        if(launchTime<=0){
            SharedPreferencesUtil.applyLong(context,"loader_ad","launch_time", System.currentTimeMillis());
        }
    }

    /**
     * Read and seeded the same way as launch_time, but under the separate daily_launch_time key.
     */
    public static long getDailyLaunchTime(Context context){
        long launchTime = SharedPreferencesUtil.getLong2(context, "loader_ad", "daily_launch_time", -1L);
        if(launchTime<=0){
            launchTime = System.currentTimeMillis();
            SharedPreferencesUtil.applyLong(context,"loader_ad","daily_launch_time",launchTime);
        }
        Logger2.logDebug(TAG, "get engine daily first launch time  :" + launchTime);
        return launchTime;
    }

    public static void recordDailyLaunchTime(Context context){
        long launchTime = SharedPreferencesUtil.getLong2(context,"loader_ad","daily_launch_time",-1L);
        if(launchTime<=0){
            SharedPreferencesUtil.applyLong(context,"loader_ad","daily_launch_time", System.currentTimeMillis());
        }
    }
}
