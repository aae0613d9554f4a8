/*
 * Routes function calls from the instant-game runtime to per-ad-type manager singletons.
 * onCallFuncOnUiThread parses the call's JSON parameter and takes its "data" object. It answers
 * "init" at once through the per-call callback, and dispatches every other function name to the
 * matching manager, passing the host Activity for create calls. Managers report results later
 * through the shared mDispatcher, which logs each event and hands it to noticeWhenFocus rather
 * than to the per-call callback. onExit tears down every manager and stops the event interceptor's
 * timer.
 */
package com.ixtavio.mobad.qa;

import android.app.Activity;

import com.nearme.instant.game.sdk.InstantService;
import com.nearme.instant.game.sdk.NativeFuncCallback;
import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.mobad.qa.banner.GameBannerManager;
import com.ixtavio.mobad.qa.bannerAd.BannerAdManager;
import com.ixtavio.mobad.qa.gameportal.GamePortalAdManager;
import com.ixtavio.mobad.qa.interstitialvideo.InterstitialVideoAdManager;
import com.ixtavio.mobad.qa.interstitial.InterstitialAdManager;
import com.ixtavio.mobad.qa.gamedrawer.GameDrawerAdManager;
import com.ixtavio.mobad.qa.nativeAd.NativeAdManager;
import com.ixtavio.mobad.qa.nativetemplate.NativeTemplateManager;
import com.ixtavio.mobad.qa.reward.RewardVideoController;

import org.json.JSONException;
import org.json.JSONObject;

public class MobAdService extends InstantService {
  /**
   * Function names are matched exactly, and case-sensitively, against the key in
   * onCallFuncOnUiThread and checkAndDo.
   */
  public static final String INIT = "init";

  public static final String CREATE_BANNER_AD = "createBannerAd";
  public static final String HIDE_BANNER_AD = "hideBannerAd";
  public static final String SHOW_BANNER_AD = "showBannerAd";
  public static final String DESTROY_BANNER_AD = "destroyBannerAd";
  public static final String RESIZE_BANNER_AD = "resizeBannerAd";

  public static final String CREATE_INTERSTITIAL_AD = "createInterstitialAd";
  /**
   * Still dispatched in checkAndDo despite the deprecation. The same holds for the other
   * deprecated names.
   */
  @Deprecated
  public static final String LOAD_INTERSTITIAL_AD = "loadInterstitialAd";
  public static final String SHOW_INTERSTITIAL_AD = "showInterstitialAd";
  public static final String DESTROY_INTERSTITIAL_AD = "destroyInterstitialAd";

  public static final String CREATE_NATIVE_AD = "createNativeAd";
  public static final String LOAD_NATIVE_AD = "loadNativeAd";
  public static final String DESTROY_NATIVE_AD = "destroyNativeAd";
  public static final String REPORT_NATIVE_AD_CLICK = "reportNativeAdClick";
  public static final String REPORT_NATIVE_AD_SHOW = "reportNativeAdShow";

  public static final String CREATE_REWARD_VIDEO_AD = "createRewardVideoAd";
  public static final String LOAD_REWARD_VIDEO_AD = "loadRewardVideoAd";
  public static final String SHOW_REWARD_VIDEO_AD = "showRewardVideoAd";
  @Deprecated
  public static final String DESTROY_REWARD_VIDEO_AD = "destroyRewardVideoAd";

  public static final String CREATE_INTERSTITIAL_VIDEO_AD = "createInterstitialVideoAd";
  @Deprecated
  public static final String LOAD_INTERSTITIAL_VIDEO_AD = "loadInterstitialVideoAd";
  public static final String SHOW_INTERSTITIAL_VIDEO_AD = "showInterstitialVideoAd";
  public static final String DESTROY_INTERSTITIAL_VIDEO_AD = "destroyInterstitialVideoAd";

  public static final String CREATE_GAME_BANNER_AD = "createGameBannerAd";
  public static final String HIDE_GAME_BANNER_AD = "hideGameBannerAd";
  public static final String SHOW_GAME_BANNER_AD = "showGameBannerAd";
  public static final String DESTROY_GAME_BANNER_AD = "destroyGameBannerAd";
  public static final String RESIZE_GAME_BANNER_AD = "resizeGameBannerAd";

  public static final String CREATE_GAME_PORTAL_AD = "createGamePortalAd";
  public static final String LOAD_GAME_PORTAL_AD = "loadGamePortalAd";
  public static final String SHOW_GAME_PORTAL_AD = "showGamePortalAd";
  public static final String DESTROY_GAME_PORTAL_AD = "destroyGamePortalAd";

  public static final String CREATE_GAME_DRAWER_AD = "createGameDrawerAd";
  public static final String SHOW_GAME_DRAWER_AD = "showGameDrawerAd";
  public static final String HIDE_GAME_DRAWER_AD = "hideGameDrawerAd";
  public static final String DESTROY_GAME_DRAWER_AD = "destroyGameDrawerAd";

  /**
   * The native template functions are exposed to the game under the createCustomAd, showCustomAd,
   * hideCustomAd and destroyCustomAd names.
   */
  public static final String CREATE_NATIVE_TEMPLATE_AD = "createCustomAd";
  public static final String SHOW_NATIVE_TEMPLATE_AD = "showCustomAd";
  public static final String HIDE_NATIVE_TEMPLATE_AD = "hideCustomAd";
  public static final String DESTROY_NATIVE_TEMPLATE_AD= "destroyCustomAd";

  /**
   * Expands to {"data":{"msg":""}}. It is the failure payload for code 1001 (unparsable parameter)
   * and code 1004 (result wrapping failed).
   */
  private static final String DEFAUL_ERROR_DATA = "{"+ "\"data\":{" + "\"msg\":\"\"" + "}}";

  private static final String INIT_FAIL_BY_APPID_NULL = "appId must no be null";

  private static final String TAG = "MobAdService";

  private static final String PARAMS_DEBUG = "isDebug";
  private static final String PARAMS_APPID = "appId";

  private static final String KEY_DATA = "data";

  private static final int INIT_FAIL = -1;
  /**
   * One dispatcher is shared by every manager. Each event name and its serialized JSON payload is
   * logged, then forwarded through noticeWhenFocus.
   */
  private final ServiceDispatcher mDispatcher = new ServiceDispatcher() {
    @Override
    public void onNotify(String eventName, String data) {
      LogTool.d(TAG, "notify " + eventName + ", " + data);
      noticeWhenFocus(eventName, data);
    }
  };
  private final Activity mActivity;

  /**
   * The minimum banner ratio is set at construction. This creates the BannerAdManager singleton
   * bound to mDispatcher.
   */
  public MobAdService(Activity activity, float bannerMinPercent) {
    mActivity = activity;
    // 设置Banner最小比例
    BannerAdManager.getInstance(mDispatcher).setBannerMinPercent(bannerMinPercent);
  }

  @Override
  public void onCallFunc(String key, String param, NativeFuncCallback callback) {

  }

  @Override
  public void onCallFuncOnUiThread(final String key, String param, final NativeFuncCallback callback) {
    // A malformed parameter fails the call with code 1001 and stops here. A missing or non-object
    // "data" becomes an empty object, so managers never receive null.
    JSONObject data = null;
    try {
      JSONObject jsonObject = new JSONObject(param);
      data = jsonObject.optJSONObject(KEY_DATA);
    } catch (JSONException e) {
      callback.onFail(DEFAUL_ERROR_DATA, 1001);
      return;
    }
    if (data == null) {
      data = new JSONObject();
    }

    final JSONObject dataObj = data;

    // Only init reaches this callback. Other functions report their outcome as dispatcher events.
    AdInitCallback adInitCallback = new AdInitCallback() {
      @Override
      public void onResult(JSONObject resultPar) {
        LogTool.d(TAG, "init succ,data:" + resultPar);
        JSONObject result = new JSONObject();
        // Any non-null result is wrapped as {"data": result}, and a null one yields "{}". With
        // start(), the success payload is {"data":{}}.
        if(resultPar != null && resultPar.length() >= 0) {
          try {
            result.put("data", resultPar);
          } catch(JSONException e) {
            callback.onFail(DEFAUL_ERROR_DATA, 1004);
            return;
          }
        }

        callback.onSuccess(result.toString());

      }
    };
    // The key must not be null: INIT.equals(null) is false, and switching on a null String in
    // checkAndDo throws NullPointerException.
    if(INIT.equals(key)) {
      init(dataObj, adInitCallback);
    } else {
      LogTool.d(TAG, "onCall, functionName:" + key + ",params:" + param);
      checkAndDo(key, dataObj);
    }
  }

  /**
   * A null callback means no response is sent. Otherwise start() answers with success at once.
   */
  private void init(JSONObject pars, final AdInitCallback callback) {
    if(callback != null) {
      callback.start();
    }
  }



  private void checkAndDo(String key, JSONObject dataObj) {
    // The notifier is used only to report an unknown function name.
    ServiceCallbackNotifier notifier = new ServiceCallbackNotifier(mDispatcher);
    switch(key) {
      // Create calls pass mActivity together with the data. Load, show, hide, destroy and report
      // calls pass the data alone.
      case CREATE_BANNER_AD:
        BannerAdManager.getInstance(mDispatcher).createBannerAd(mActivity, dataObj);
        break;
      case LOAD_INTERSTITIAL_AD:
        InterstitialAdManager.getInstance(mDispatcher).loadInterstitialAd(dataObj);
        break;
      case LOAD_NATIVE_AD:
        NativeAdManager.getInstance(mDispatcher).loadNativeAd(dataObj);
        break;
      case CREATE_INTERSTITIAL_AD:
        InterstitialAdManager.getInstance(mDispatcher).createInterstitialAd(mActivity, dataObj);
        break;
      case CREATE_NATIVE_AD:
        NativeAdManager.getInstance(mDispatcher).createNativeAd(mActivity, dataObj);
        break;
      case SHOW_INTERSTITIAL_AD:
        InterstitialAdManager.getInstance(mDispatcher).showInterstitialAd(dataObj);
        break;
      case DESTROY_NATIVE_AD:
        NativeAdManager.getInstance(mDispatcher).destroy(dataObj);
        break;
      case HIDE_BANNER_AD:
        BannerAdManager.getInstance(mDispatcher).hideBannerAd(dataObj);
        break;
      case SHOW_BANNER_AD:
        BannerAdManager.getInstance(mDispatcher).showBannerAd(dataObj);
        break;
      case DESTROY_BANNER_AD:
        BannerAdManager.getInstance(mDispatcher).destroy(dataObj);
        break;
      case RESIZE_BANNER_AD:
        BannerAdManager.getInstance(mDispatcher).resize(dataObj);
        break;
      case DESTROY_INTERSTITIAL_AD:
        InterstitialAdManager.getInstance(mDispatcher).destroyInterstitialAd(dataObj);
        break;
      case REPORT_NATIVE_AD_CLICK:
        NativeAdManager.getInstance(mDispatcher).reportNativeAdClick(dataObj);
        break;
      case REPORT_NATIVE_AD_SHOW:
        NativeAdManager.getInstance(mDispatcher).reportNativeAdShow(dataObj);
        break;
      case CREATE_REWARD_VIDEO_AD:
        RewardVideoController.getInstance(mDispatcher).createRewardVideo(mActivity, dataObj);
        break;
      case LOAD_REWARD_VIDEO_AD:
        RewardVideoController.getInstance(mDispatcher).loadRewardVideo(dataObj);
        break;
      case SHOW_REWARD_VIDEO_AD:
        RewardVideoController.getInstance(mDispatcher).showRewardVideo(dataObj);
        break;
      case DESTROY_REWARD_VIDEO_AD:
        RewardVideoController.getInstance(mDispatcher).destroyRewardVideo(dataObj);
        break;
      case CREATE_INTERSTITIAL_VIDEO_AD:
        InterstitialVideoAdManager.getInstance(mDispatcher).createInterstitialVideoAd(mActivity, dataObj);
        break;
      case LOAD_INTERSTITIAL_VIDEO_AD:
        InterstitialVideoAdManager.getInstance(mDispatcher).loadInterstitialVideoAd(dataObj);
        break;
      case SHOW_INTERSTITIAL_VIDEO_AD:
        InterstitialVideoAdManager.getInstance(mDispatcher).showInterstitialVideoAd(dataObj);
        break;
      case DESTROY_INTERSTITIAL_VIDEO_AD:
        InterstitialVideoAdManager.getInstance(mDispatcher).destroyInterstitialVideoAd(dataObj);
        break;
      case CREATE_GAME_BANNER_AD:
        GameBannerManager.getInstance(mDispatcher).createBannerAd(mActivity, dataObj);
        break;
      case SHOW_GAME_BANNER_AD:
        GameBannerManager.getInstance(mDispatcher).showBanner(dataObj);
        break;
      case HIDE_GAME_BANNER_AD:
        GameBannerManager.getInstance(mDispatcher).hideBanner(dataObj);
        break;
      case DESTROY_GAME_BANNER_AD:
        GameBannerManager.getInstance(mDispatcher).destroyBanner(dataObj);
        break;
      // A game banner resize is handled by updateBanner.
      case RESIZE_GAME_BANNER_AD:
        GameBannerManager.getInstance(mDispatcher).updateBanner(dataObj);
        break;
      case CREATE_GAME_PORTAL_AD:
        GamePortalAdManager.getInstance(mDispatcher).createGamePortalAd(mActivity, dataObj);
        break;
      case LOAD_GAME_PORTAL_AD:
        GamePortalAdManager.getInstance(mDispatcher).loadGamePortalAd(dataObj);
        break;
      case SHOW_GAME_PORTAL_AD:
        GamePortalAdManager.getInstance(mDispatcher).showGamePortalAd(dataObj);
        break;
      case DESTROY_GAME_PORTAL_AD:
        GamePortalAdManager.getInstance(mDispatcher).destroyGamePortalAd(dataObj);
        break;
      case CREATE_GAME_DRAWER_AD:
        GameDrawerAdManager.getInstance(mDispatcher).createGameDrawerAd(mActivity, dataObj);
        break;
      case SHOW_GAME_DRAWER_AD:
        GameDrawerAdManager.getInstance(mDispatcher).showGameDrawerAd(dataObj);
        break;
      case HIDE_GAME_DRAWER_AD:
        GameDrawerAdManager.getInstance(mDispatcher).hideGameDrawerAd(dataObj);
        break;
      case DESTROY_GAME_DRAWER_AD:
        GameDrawerAdManager.getInstance(mDispatcher).destroyGameDrawerAd(dataObj);
        break;
      case CREATE_NATIVE_TEMPLATE_AD:
        NativeTemplateManager.getInstance(mDispatcher).createNativeTemplate(mActivity, dataObj);
        break;
      case SHOW_NATIVE_TEMPLATE_AD:
        NativeTemplateManager.getInstance(mDispatcher).showNativeTemplate(dataObj);
        break;
      case HIDE_NATIVE_TEMPLATE_AD:
        NativeTemplateManager.getInstance(mDispatcher).hideNativeTemplate(dataObj);
        break;
      case DESTROY_NATIVE_TEMPLATE_AD:
        NativeTemplateManager.getInstance(mDispatcher).destroyNativeTemplate(dataObj);
        break;
      // An unknown name is reported as the event "onProtocolFail". For example, key "foo" sends
      // {"data":{"code":1001,"msg":"unsupport function：foo"}} through the dispatcher, not through
      // the callback.
      default:
        notifier.notifyServiceFail("onProtocolFail", "unsupport function：" + key, 1001);
        break;
    }
  }

  @Override
  public void onExit() {
    // 销毁banner
    BannerAdManager.destroyAll();
    // Each manager type is torn down through its own static method. The interceptor release comes
    // last and stops its timer thread.
    InterstitialAdManager.destroyAll();
    InterstitialVideoAdManager.destroyAll();
    NativeAdManager.destroyAll();
    RewardVideoController.releaseInstance();
    GameBannerManager.release();
    GamePortalAdManager.destroyAll();
    GameDrawerAdManager.destroyAll();
    NativeTemplateManager.release();
    EventInterceptor.getInstance().release();
  }
}
