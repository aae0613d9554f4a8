/*
 * Stores per-account VIP and ad-free state in the "vip_ad_free_cache" preference group. Every key
 * begins with the current account token from AccountStats and an underscore, so values written
 * under one token are not read under another. Items are stored as Gson JSON keyed by an int type,
 * and counts under a key the caller gives. The last VIP and non-VIP toast days are kept as
 * yyyy-MM-dd strings, and the VIP expiry as passed in. Each method catches any exception, logs it
 * and falls back to a default: nothing saved, null, 0, false or an empty string.
 */
package app.instant;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.nearme.play.sdk.utils.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VipAdFreeCache {
    /**
     * 保存去广告cache
     */
    public static void saveAdFreeCache(Context context,int type, FloatingItem floatingFrameAdFree){
        try {
            if(floatingFrameAdFree != null){
                // A null token is concatenated as "null", so the key becomes "null_" plus the
                // type.
                String token = AccountStats.getInstance().getToken();
                Gson gson = new Gson(); //new一个Gson对象
                // The stored JSON has to stay readable as a FloatingItem for getAdFreeCache to
                // return it.
                String strListCookies = gson.toJson(floatingFrameAdFree);
                PreferenceUtil.put(context, "vip_ad_free_cache", token + "_" + type, strListCookies);
                QGLog.logDebug("Vip_Account_TAG", "save ad free cache  " + type + "-" + strListCookies);
            }else {
                QGLog.logError("Vip_Account_TAG", " save ad free cache" + " floatingFrameAdFree null");
            }
        }catch (Exception e){
            QGLog.logError("Vip_Account_TAG", " save ad free cache" + "e e = "+ e.toString());
        }
    }
    /**
     * 获取去广告cache
     */
    public static FloatingItem getAdFreeCache(Context context,int type){
        FloatingItem floatingFrameAdFree = null;
        try {
            String token = AccountStats.getInstance().getToken();
            // The empty default is used when nothing has been stored for this token and type.
            String strListCookies = PreferenceUtil.get(context, "vip_ad_free_cache", token + "_" + type, "");
            Gson gson = new Gson(); //new一个Gson对象
            // Malformed JSON throws here and is caught below, which returns null.
            floatingFrameAdFree = gson.fromJson(strListCookies, FloatingItem.class);

            QGLog.logDebug("Vip_Account_TAG", "get ad free cache  " + type + "-" + (floatingFrameAdFree != null?floatingFrameAdFree.toString(): "null"));
        }catch (Exception e){
            QGLog.logError("Vip_Account_TAG", " get ad free cache" + " e = "+ e.toString());
            return null;
        }

        return floatingFrameAdFree;
    }
    /**
     * 按key保存计数
     */
    public static void updateAdOutTime(Context context,String key, int openCount){

        try {
            String token = AccountStats.getInstance().getToken();
            // Counts are stored as ints under the token-prefixed key; getAdOutTime reads them back
            // with a default of 0.
            PreferenceUtil.put(context, "vip_ad_free_cache", token + "_" + key, openCount);
            QGLog.logDebug("Vip_Account_TAG", "update ad out time, " + key + "-" + openCount);
        }catch (Exception e){
            QGLog.logError("Vip_Account_TAG", " update ad out time" + " e = "+ e.toString());
        }
    }

    /**
     * 按key获取计数
     */
    public static int getAdOutTime(Context context,String key){
        int openCount = 0;
        try {
            String token = AccountStats.getInstance().getToken();
            // An absent key gives 0, the same value returned after an exception, so callers cannot
            // tell the two apart.
            openCount = PreferenceUtil.get(context, "vip_ad_free_cache", token + "_" + key, 0);
            QGLog.logDebug("Vip_Account_TAG", "get ad out time " + key + "-" + openCount );
        }catch (Exception e){
            QGLog.logError("Vip_Account_TAG", " get ad out time" + " e = "+ e.toString());
            return 0;
        }
        return openCount;
    }

    /**
     * 判断今天是否显示过是vip的toast
     */
    public static boolean isTodayShowIsVipToast(Context context) {
        //获取当前时间
        try {
            // The date is formatted in the device's default time zone, so the check resets when
            // the local calendar day changes.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String today = simpleDateFormat.format(new Date());

            String token = AccountStats.getInstance().getToken();
            String content = PreferenceUtil.get(context, "vip_ad_free_cache", token + "_is_vip", "");
            Log.w("Vip_Account_TAG", " is Today ShowIsVip Toast = "+content + ", today = "+today );
            // Only an exact match with today's string counts; a stamp from an earlier day, or no
            // stamp at all, gives false.
            if(content.equals(today)){
                return true;
            }
        }catch (Exception e){
            QGLog.logError("Vip_Account_TAG", " is Today ShowIsVip Toast" + " e = "+ e.toString());
        }
        return false;
    }

    /**
     * 保存今天有显示过isVip
     */
    public static void updateShowIsVipToastDay(Context context) {
        //获取当前时间
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String today = simpleDateFormat.format(new Date());

            String token = AccountStats.getInstance().getToken();
            // Writes today's date, so isTodayShowIsVipToast returns true until the local day
            // changes.
            PreferenceUtil.put(context, "vip_ad_free_cache", token + "_is_vip", today);
            Log.w("Vip_Account_TAG", " update Show IsVip Toast Day = "+ today );
        }catch (Exception e){
            QGLog.logError("Vip_Account_TAG", " update Show IsVip Toast Day" + " e = "+ e.toString());
        }
    }

    /**
     * 判断今天是否显示过提示
     */
    public static boolean isTodayShowNotVipToast(Context context){
        try {
            //获取当前时间
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String today = simpleDateFormat.format(new Date());

            String token = AccountStats.getInstance().getToken();
            // Same day check as the VIP toast, but kept under a separate "_not_vip" key so the two
            // toasts are tracked apart.
            String content = PreferenceUtil.get(context, "vip_ad_free_cache", token + "_not_vip", "");
            Log.w("Vip_Account_TAG", " is Today Show Not Vip Toast = "+content + ", today = "+today );
            if(content.equals(today)){
                return true;
            }
        }catch (Exception e){
            QGLog.logError("Vip_Account_TAG", " is Today Show Not Vip Toast" + " e = "+ e.toString());

        }
        return false;
    }

    /**
     * 保存今天显示过toast
     */
    public static void updateShowNotVipToastDay(Context context){

        try {
            //获取当前时间
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String today = simpleDateFormat.format(new Date());

            String token = AccountStats.getInstance().getToken();
            // Writes today's date under the "_not_vip" key that isTodayShowNotVipToast reads.
            PreferenceUtil.put(context, "vip_ad_free_cache", token + "_not_vip", today);
            Log.w("Vip_Account_TAG", " update Show not Vip Toast Day = "+ today );
        }catch (Exception e){
            QGLog.logError("Vip_Account_TAG", " update Show not Vip Toast" + " e = "+ e.toString());
        }
    }

    /**
     * The expiry is stored exactly as the string passed in, with no parsing or checking.
     */
    public static void saveUserExpireTime(Context context, String userExpireTime){
        try {
            String token = AccountStats.getInstance().getToken();
            PreferenceUtil.put(context, "vip_ad_free_cache", token + "_" +"vip_expire", userExpireTime);
            QGLog.logDebug("Vip_Account_TAG", "save User Expire Time, " + userExpireTime);

        }catch (Exception e){
            QGLog.logError("Vip_Account_TAG", " save User Expire Time"
                    + " e = "+ e.toString());
        }
    }

    /**
     * Returns an empty string both when no expiry was saved for this token and when reading fails.
     */
    public static String getUserExpireTime(Context context){
        String userExpireTime = "";
        try {
            String token = AccountStats.getInstance().getToken();
            userExpireTime = PreferenceUtil.get(context, "vip_ad_free_cache", token + "_" +"vip_expire", "");
            QGLog.logDebug("Vip_Account_TAG", "get User Expire Time, " + userExpireTime);
        }catch (Exception e){
            QGLog.logError("Vip_Account_TAG", " get User Expire Time" + " e = "+ e.toString());
            return "";
        }
        return userExpireTime;

    }

}
