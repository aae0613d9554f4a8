/*
 * Turns floating-ball UI moments into analytics events, each built with EventTracker's
 * createEvent, putString and send chain. Besides the per-pair timestamps, two pieces of static
 * state shape the output: a trace id that is fetched lazily and then cached for the life of the
 * process, and a flag that lets the remind type go out only once. Some reports also write per-user
 * marks to the shared preferences file "gsp_fv_cg", under keys made of the account uid followed by
 * a fixed suffix.
 */
package app.instant;

import android.content.Context;
import android.text.TextUtils;

import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.utils.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers that send floating-ball statistics through EventTracker. Each show/hide pair
 * shares a static timestamp, and the hide event reports the elapsed milliseconds.
 */
public class FloatingReporter {

    private static String TAG = "floating_report";
    /**
     * When true, each report also writes a debug log line, while the vip entry methods log
     * regardless of it.
     */
    private static boolean debug = false;

    /**
     * Start times for the show/hide pairs. Each holds 0 until its show call runs, so a hide with
     * no prior show reports dur as the full current epoch milliseconds.
     */
    private static long guideShowTime = 0L;

    private static long frameShowTime = 0L;

    private static long detailShowTime = 0L;

    // 缓存的 trace id
    private static String cachedUserId = "";

    // 提醒类型只在首次打开浮球框时上报
    private static boolean frameShown = false;

    /**
     * Records the start time before sending so that reportGuideHide can measure from it, and
     * passes type through as step.
     */
    public static void reportGuideShow(Context context, String type){
        if(debug){
            QGLog.logDebug(TAG, "reportGuideShow;");
        }

        guideShowTime = System.currentTimeMillis();
        // The guide, frame and detail show events use the same event ids and differ only by
        // page_id, plus step here.
        EventTracker.getInstance().createEvent(context, "1002", "601")
                .putString("module_id", "100")
                .putString("page_id", "1003")
                .putString("step", type)
                .send();
    }

    public static void reportGuideHide(Context context, String type){
        if(debug){
            QGLog.logDebug(TAG, "reportGuideHide;");
        }

        // A negative difference, for example after the system clock moves back, is clamped to 0
        // before sending.
        long dur = System.currentTimeMillis() - guideShowTime;
        EventTracker.getInstance().createEvent(context, "1002", "603")
                .putString("module_id", "100")
                .putString("page_id", "1003")
                .putString("step", type)
                .putString("dur", String.valueOf((dur < 0L ? 0L: dur)))
                .send();
    }

    /**
     * Sends no timing and keeps no state, unlike the guide and frame reports.
     */
    public static void reportBarShow(Context context){
        if(debug){
            QGLog.logDebug(TAG, "reportBarShow;");
        }

        // Uses the same event ids as reportRemindShow, and cont_desc game_buoy versus bubble tells
        // the two apart.
        EventTracker.getInstance().createEvent(context, "10_1001", "10_1001_001")
                .putString("mod_id", "10")
                .putString("page_id", "100")
                .putString("cont_type", "buoy")
                .putString("cont_desc", "game_buoy")
                .send();
    }

    /**
     * The same event is sent for either trigger, and only trigger_mode tells a tap from a right
     * slide.
     */
    public static void reportBarClick(Context context, boolean click){
        if(debug){
            QGLog.logDebug(TAG, "reportBarClick;");
        }

        EventTracker.getInstance().createEvent(context, "10_1002", "10_1002_001")
                .putString("mod_id", "10")
                .putString("page_id", "100")
                .putString("cont_type", "buoy")
                .putString("cont_desc", "game_buoy")
                .putString("trigger_mode", (click ? "click" : "right_slide"))
                .send();
    }
    /**
     * Maps the remind type to is_word "1" to "4", and any other type sends an empty is_word. The
     * third and fourth types also store a per-user mark before the event is sent.
     */
    public static void reportRemindShow(Context context, int remindType){
        if(debug){
            QGLog.logDebug(TAG, "reportRemindShow;");
        }

        String is_word = "";
        if(FloatingView.typeFirst == remindType){
            is_word = "1";
        }else if(FloatingView.typeCount == remindType){
            is_word = "2";
        } else if (FloatingView.typeThird == remindType){
            is_word = "3";
            // 记录 vip 开通提示的展示时间
            long timestamp = System.currentTimeMillis();
            // A null uid becomes "", so users with no uid all share the key
            // "_fv_k_vip_open_tips_date".
            String username = AccountStats.getInstance().getUid();
            if (null == username) {
                username = "";
            }
            SharedPreferencesUtil.applyLong(context, "gsp_fv_cg", username + "_fv_k_vip_open_tips_date", timestamp);
        } else if (FloatingView.typeFourth == remindType){
            is_word = "4";
            // 记录 vip 过期提示的展示日期
            String dateString = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String username = AccountStats.getInstance().getUid();
            if (null == username) {
                username = "";
            }
            // Only the calendar day in the default time zone is kept, so two showings on the same
            // day write the same value.
            SharedPreferencesUtil.applyString(context, "gsp_fv_cg", username + "_fv_k_vip_exp_date", dateString);
        }

        EventTracker.getInstance().createEvent(context,"10_1001", "10_1001_001")
                .putString("mod_id", "10")
                .putString("page_id", "100")
                .putString("cont_type", "buoy")
                .putString("cont_desc", "bubble")
                .putString("is_word", is_word)
                .send();
    }

    /**
     * Sends the frame-open event and restarts frameShowTime. The remind type goes out at most once
     * per process, because frameShown is static and nothing in this class clears it.
     */
    public static void reportFrameShow(Context context, int remindType){
        if(debug){
            QGLog.logDebug(TAG, "reportFrameShow;");
        }

        String is_word = "0";
        // For example, a first call with typeCount sends "2" and sets the flag, and a later call
        // with typeFirst sends "0". A first call with an unmatched type sends "0" and leaves the
        // flag false, so a later matching call still reports its type.
        if(!frameShown){
            if(FloatingView.typeFirst == remindType){
                frameShown = true;
                is_word = "1";
            }else if(FloatingView.typeCount == remindType){
                frameShown = true;
                is_word = "2";
            } else if (FloatingView.typeThird == remindType){
                frameShown = true;
                is_word = "3";
            } else if (FloatingView.typeFourth == remindType){
                frameShown = true;
                is_word = "4";
            }
        }

        // reportFrameTabShow resets this same timestamp, so reportFrameHide measures from
        // whichever of the two ran last.
        frameShowTime = System.currentTimeMillis();
        EventTracker.getInstance().createEvent(context, "1002", "601")
                .putString("module_id", "100")
                .putString("page_id", "1001")
                .putString("is_word", is_word)
                .send();
    }

    public static void reportFrameComplete(Context context, boolean selected){
        if(debug){
            QGLog.logDebug(TAG, "reportFrameComplete;");
        }

        EventTracker.getInstance().createEvent(context, "1002", "602")
                .putString("module_id", "100")
                .putString("page_id", "1001")
                .send();
    }

    public static void reportFrameHide(Context context){
        if(debug){
            QGLog.logDebug(TAG, "reportFrameHide;");
        }

        long dur = System.currentTimeMillis() - frameShowTime;
        EventTracker.getInstance().createEvent(context, "1002", "603")
                .putString("module_id", "100")
                .putString("page_id", "1001")
                .putString("dur", String.valueOf((dur < 0L ? 0L: dur)))
                .send();
    }

    /**
     * Builds opt_obj from the banner's tracking fields, replacing each with "0" when the banner is
     * null or the field is empty.
     */
    public static void reportFrameBannerShow(Context context, int position, FloatingBanner banner){
        if(debug){
            QGLog.logDebug(TAG, "reportFrameBannerShow;");
        }

        String card_id = (banner == null || TextUtils.isEmpty(banner.getCardId())) ? "0" : banner.getCardId();
        String card_pos = (banner == null || TextUtils.isEmpty(banner.getCardPos())) ? "0" : banner.getCardPos();
        String card_code = (banner == null || TextUtils.isEmpty(banner.getCardCode())) ? "0" : banner.getCardCode();
        String ods_id = (banner == null || TextUtils.isEmpty(banner.getOdsId())) ? "0" : banner.getOdsId();

        // The trace id is fetched only while the cache is empty. A null engine helper or an empty
        // result leaves the cache empty, so the next banner or tab show tries again.
        if(TextUtils.isEmpty(cachedUserId)){
            StatsStore statsStore = InstantGameSdk.getEngineHelper();
            if(statsStore != null){
                cachedUserId = LaunchParamUtils.getTraceId(statsStore);
            }
        }
        // Once the cache is non-empty, every later report in the process reuses that id.
        String userId = TextUtils.isEmpty(cachedUserId) ? "0" : cachedUserId;

        String contentId = (banner == null || TextUtils.isEmpty(banner.getContentId())) ? "0" : banner.getContentId();
        String pos = (banner == null || TextUtils.isEmpty(banner.getPosition())) ? "0" : banner.getPosition();
        String extra = (banner == null || TextUtils.isEmpty(banner.getExtra())) ? "0" : banner.getExtra();

        // With a null banner and no trace id, this yields "100-0-T|0-0-00#0-0-0-0-0-0-0-0-0-0",
        // where T is the current epoch milliseconds and ods_id and userId are joined with no
        // separator.
        String opt_obj = "100-"+card_id+"-"+System.currentTimeMillis()+"|"+card_pos+"-"+card_code+"-"+ods_id+userId+"#"+contentId+"-"+pos+"-"+extra+"-"+contentId+"-0-0-"+extra+"-0-0-0";
        EventTracker.getInstance().createEvent(context, "1003", "908")
                .putString("module_id", "100")
                .putString("page_id", "1001")
                .putString("opt_obj", opt_obj)
                .send();
    }

    /**
     * Click events fall back to empty strings, not "0", for a null banner or an empty field.
     */
    public static void reportFrameBannerClick(Context context, int position, FloatingBanner banner){
        if(debug){
            QGLog.logDebug(TAG, "reportFrameBannerClick;");
        }

        String card_id = (banner == null || TextUtils.isEmpty(banner.getCardPos())) ? "" : banner.getCardPos();
        String card_pos = (banner == null || TextUtils.isEmpty(banner.getCardCode())) ? "" : banner.getCardCode();
        String card_code = (banner == null || TextUtils.isEmpty(banner.getContentId())) ? "" : banner.getContentId();
        String ods_id = (banner == null || TextUtils.isEmpty(banner.getPosition())) ? "" : banner.getPosition();

        EventTracker.getInstance().createEvent(context, "10003", "308")
                .putString("module_id", "100")
                .putString("page_id", "1001")
                .putString("card_id", card_id)
                .putString("card_pos", card_pos)
                .putString("pos", ods_id)
                .putString("content_id", card_code)
                .putString("ods_id", card_code)
                .send();
    }

    public static void reportDialogShow(Context context){
        if(debug){
            QGLog.logDebug(TAG, "reportDialogShow;");
        }

        // mod_id here is "100", while the bar and remind events send "10".
        EventTracker.getInstance().createEvent( context, "10_1001", "10_1001_001")
                .putString("mod_id", "100")
                .putString("page_id", "1001")
                .putString("cont_type", "popup")
                .putString("cont_desc", "gh_jump")
                .send();
    }

    public static void reportDialogClick(Context context, boolean negtiveBtnClick){
        if(debug){
            QGLog.logDebug(TAG, "reportDialogClick;");
        }

        // rela_cont_desc is "no" for the negative button and "yes" for any other click.
        EventTracker.getInstance().createEvent(context, "10_1002", "10_1002_001")
                .putString("mod_id", "100")
                .putString("page_id", "1001")
                .putString("cont_type", "popup")
                .putString("cont_desc", "gh_jump")
                .putString("rela_cont_type", "button")
                .putString("rela_cont_desc", negtiveBtnClick?"no":"yes")
                .send();
    }

    /**
     * Builds the same opt_obj layout as reportFrameBannerShow, with the tab id in the slot where
     * the banner version puts its position. It also sends tab_id and content_type as separate
     * fields and restarts the frame timer.
     */
    public static void reportFrameTabShow(Context context, FloatingTab tab){
        if(debug){
            QGLog.logDebug(TAG, "reportFrameTabShow;");
        }

        frameShowTime = System.currentTimeMillis();
        String card_id = (tab == null || TextUtils.isEmpty(tab.getCardId())) ? "0" : tab.getCardId();
        String card_pos = (tab == null || TextUtils.isEmpty(tab.getCardPos())) ? "0" : tab.getCardPos();
        String card_code = (tab == null || TextUtils.isEmpty(tab.getCardCode())) ? "0" : tab.getCardCode();
        String ods_id = (tab == null || TextUtils.isEmpty(tab.getOdsId())) ? "0" : tab.getOdsId();

        if(TextUtils.isEmpty(cachedUserId)){
            StatsStore statsStore = InstantGameSdk.getEngineHelper();
            if(statsStore != null){
                cachedUserId = LaunchParamUtils.getTraceId(statsStore);
            }
        }
        String userId = TextUtils.isEmpty(cachedUserId) ? "0" : cachedUserId;

        String contentId = (tab == null || TextUtils.isEmpty(tab.getContentId())) ? "0" : tab.getContentId();
        String tabId = (tab == null || TextUtils.isEmpty(tab.getTabId())) ? "0" : tab.getTabId();
        String extra = (tab == null || TextUtils.isEmpty(tab.getExtra())) ? "0" : tab.getExtra();
        // The tab's runtime class picks the value: "vous", "text" or "ad_vous", and "" for any
        // other FloatingTab subclass or a null tab.
        String content_type = "";
        if(tab instanceof CouponTabModel){
            content_type = "vous";
        }else if(tab instanceof NewsTabTransformer){
            content_type = "text";
        }else if(tab instanceof AdVoucherTabTransformer){
            content_type = "ad_vous";
        }

        String opt_obj = "100-"+card_id+"-"+System.currentTimeMillis()+"|"+card_pos+"-"+card_code+"-"+ods_id+userId+"#"+contentId+"-"+tabId+"-"+extra+"-"+contentId+"-0-0-"+extra+"-0-0-0";
        EventTracker.getInstance().createEvent(context, "1003", "909")
                .putString("module_id", "100")
                .putString("page_id", "1001")
                .putString("tab_id", tabId)
                .putString("content_type", content_type)
                .putString("opt_obj", opt_obj)
                .send();
    }

    /**
     * contentId comes from the caller, not from the tab, and position is sent as its decimal
     * string, so 3 becomes "3". Tab fields fall back to "" here rather than "0".
     */
    public static void reportFrameTabClick(Context context, FloatingTab tab, int position, String contentId){
        if(debug){
            QGLog.logDebug(TAG, "reportFrameTabClick;");
        }

        String card_id = (tab == null || TextUtils.isEmpty(tab.getCardPos())) ? "" : tab.getCardPos();
        String card_pos = (tab == null || TextUtils.isEmpty(tab.getCardCode())) ? "" : tab.getCardCode();
        String card_code = (tab == null || TextUtils.isEmpty(tab.getOdsId())) ? "" : tab.getOdsId();
        if (tab != null && !TextUtils.isEmpty(tab.getContentId())) {
            tab.getContentId();
        }
        String tabId = (tab == null || TextUtils.isEmpty(tab.getTabId())) ? "" : tab.getTabId();

        // Only coupon and game-info tabs are typed here; AdVoucherTabTransformer sends "".
        String content_type = "";
        if(tab instanceof CouponTabModel){
            content_type = "vous";
        }else if(tab instanceof NewsTabTransformer){
            content_type = "text";
        }

        EventTracker.getInstance().createEvent(context, "10003", "309")
                .putString("module_id", "100")
                .putString("page_id", "1001")
                .putString("card_id", card_id)
                .putString("card_pos", card_pos)
                .putString("card_code", card_code)
                .putString("pos", ""+position)
                .putString("tab_id", tabId)
                .putString("content_type", content_type)
                .putString("content_id", contentId)
                .send();
    }

    /**
     * Starts the detail-page timer that reportFrameDetailHide reads, so detail timing is kept
     * apart from the frame pair.
     */
    public static void reportFrameDetailShow(Context context){
        if(debug){
            QGLog.logDebug(TAG, "reportFrameDetailShow;");
        }

        detailShowTime = System.currentTimeMillis();
        EventTracker.getInstance().createEvent(context, "1002", "601")
                .putString("module_id", "100")
                .putString("page_id", "1002")
                .send();
    }

    public static void reportFrameDetailComplete(Context context, boolean selected){
        if(debug){
            QGLog.logDebug(TAG, "reportFrameDetailComplete;");
        }

        EventTracker.getInstance().createEvent(context, "1002", "602")
                .putString("module_id", "100")
                .putString("page_id", "1002")
                .send();
    }

    public static void reportFrameDetailHide(Context context, boolean selected){
        if(debug){
            QGLog.logDebug(TAG, "reportFrameDetailHide;");
        }

        // Measured from the last reportFrameDetailShow and clamped to 0 if negative.
        long dur = System.currentTimeMillis() - detailShowTime;
        EventTracker.getInstance().createEvent(context, "1002", "603")
                .putString("module_id", "100")
                .putString("page_id", "1002")
                .putString("dur", String.valueOf((dur < 0L ? 0L: dur)))
                .send();
    }

    /**
     * Maps the vip state to rela_cont_desc: 1 gives "vip_rights", 0 gives "vip_open" and any other
     * value gives "unknown". Only state 1 also writes 1 under the uid-prefixed key
     * "_fv_k_vip_yes_explore".
     */
    public static void reportVipEntryShow(final Context context) {
        final int vipState = VipManager.getInstance().getVipState();
        // Logged even when debug is false, unlike the non-vip reports.
        QGLog.logDebug("Vip_Account_TAG", "report vip entry show " + vipState);
        String desc = "unknown";
        if (vipState == 1) {
            desc = "vip_rights";
            String username = AccountStats.getInstance().getUid();
            if (null == username) {
                username = "";
            }
            SharedPreferencesUtil.applyInt(context, "gsp_fv_cg",
                    username + "_fv_k_vip_yes_explore", 1);
        } else if (vipState == 0) {
            desc = "vip_open";
        }
        EventTracker.getInstance().createEvent(context, "10_1001", "10_1001_001")
                .putString("E_typeCode", "2")
                .putString("mod_id", "100")
                .putString("page_id", "1001")
                .putString("cont_type", "widget")
                .putString("cont_desc", "normal_jump")
                .putString("rela_cont_type", "button")
                .putString("rela_cont_desc", desc)
                .send();
    }

    /**
     * Uses the same mapping as reportVipEntryShow but writes no preference, so only the show
     * report leaves a per-user mark.
     */
    public static void reportVipEntryClick(final Context context) {
        final int vipState = VipManager.getInstance().getVipState();
        QGLog.logDebug("Vip_Account_TAG", "report vip entry click " + vipState);
        String desc = "unknown";
        if (vipState == 1) {
            desc = "vip_rights";
        } else if (vipState == 0) {
            desc = "vip_open";
        }
        EventTracker.getInstance().createEvent(context, "10_1002", "10_1002_001")
                .putString("E_typeCode", "2")
                .putString("mod_id", "100")
                .putString("page_id", "1001")
                .putString("cont_type", "widget")
                .putString("cont_desc", "normal_jump")
                .putString("rela_cont_type", "button")
                .putString("rela_cont_desc", desc)
                .send();
    }
}
