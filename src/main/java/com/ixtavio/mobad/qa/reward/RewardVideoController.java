/*
 * Keeps a single reward-video ad at a time and drives it from JSON commands. Each command must
 * carry a non-empty "posId" string, or it is answered with an "onProtocolFail" service failure
 * coded 1001. createRewardVideo builds the ad and attaches a listener that turns SDK callbacks
 * into named notifications tagged with the ad's posId; loadRewardVideo and showRewardVideo then
 * act on that ad, and destroyRewardVideo or releaseInstance tears it down. Calls must follow
 * create, then load, then show, because load or show without a live ad reports code 1003. The
 * fields rewardVideoAd and posId are the state that every command reads.
 */
package com.ixtavio.mobad.qa.reward;

import android.app.Activity;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.mobad.qa.EventInterceptor;
import com.ixtavio.mobad.qa.ServiceCallbackNotifier;
import com.ixtavio.mobad.qa.ServiceDispatcher;
import com.ixtavio.mobad.qa.service.AdType;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardVideoController extends ServiceCallbackNotifier {
    /**
     * Double-checked lazy singleton; volatile makes the assignment in getInstance visible to
     * threads that skip the lock.
     */
    private static volatile RewardVideoController instance;
    
    private RewardVideoAd rewardVideoAd;
    private String posId;
    
    private RewardVideoController(ServiceDispatcher callback) {
        super(callback);
    }
    
    /**
     * The callback is used only when the instance is first built; later calls return the existing
     * instance and ignore the argument they pass.
     */
    public static RewardVideoController getInstance(ServiceDispatcher callback) {
        if (instance == null) {
            synchronized (RewardVideoController.class) {
                if (instance == null) {
                    instance = new RewardVideoController(callback);
                }
            }
        }
        return instance;
    }
    
    /**
     * Destroys any held ad before dropping the instance, so the next getInstance builds a fresh
     * controller with empty state.
     */
    public static void releaseInstance() {
        if (instance == null) {
            return;
        }
        instance.destroyRewardVideoAd();
        instance = null;
    }
    
    /**
     * Clears posId only when an ad existed; with no ad it returns before touching posId.
     */
    private void destroyRewardVideoAd() {
        if (rewardVideoAd == null) {
            return;
        }
        rewardVideoAd.destroyAd();
        rewardVideoAd = null;
        this.posId = null;
    }
    
    public void createRewardVideo(Activity activity, JSONObject jsonObject) {
        final String posId;
        try {
            posId = jsonObject.getString("posId");
        } catch (JSONException e) {
            notifyServiceFail("onProtocolFail", "create reward but postId fail", 1001);
            return;
        }
        
        if (TextUtils.isEmpty(posId)) {
            notifyServiceFail("onProtocolFail", "create reward but postId empty", 1001);
            return;
        }
        
        // The same posId with a live ad is a no-op, so repeated creates keep the existing ad and
        // its listener; for example, creating "A" twice builds one ad, while creating "A" then "B"
        // destroys A's ad and builds B's.
        if (!TextUtils.isEmpty(this.posId) && posId.equals(this.posId) && rewardVideoAd != null) {
            return;
        }
        
        if (rewardVideoAd != null) {
            rewardVideoAd.destroyAd();
        }
        // posId is stored before the new ad is built so destroyRewardVideo can match it; the
        // listener below captures the local posId, so its notifications keep the id this ad was
        // created with.
        this.posId = posId;
        LogTool.d("", "create reward video with activity:" + activity);
        rewardVideoAd = new RewardVideoAd(activity, posId, new IRewardVideoAdListener() {
            // Set only by onReward and reset on load success, load failure and play error; the
            // close callbacks report it as "isEnded".
            private boolean rewarded = false;
            @Override
            @Deprecated
            public void onAdFailed(String msg) {
                
            }
            
            @Override
            public void onAdFailed(int errorCode, String errMsg) {
                rewarded = false;
                // For example, errorCode 10401 with an empty errMsg gives "error:10401".
                errMsg = TextUtils.isEmpty(errMsg) ? "error:" + errorCode: "code: " + errorCode + ",msg: " + errMsg;
                int code;
                // Maps SDK load error codes onto this service's codes; for example, 11002 and
                // 11005 both become 1002, 11003 becomes 1001, and any unlisted code becomes 1004.
                switch (errorCode) {
                    case 10400:
                        code = 20010;
                        break;
                    case 10401:
                        code = 20009;
                        break;
                    case 10407:
                        code = 20011;
                        break;
                    case 11002:
                    case 11005:
                        code = 1002;
                        break;
                    case 11003:
                        code = 1001;
                        break;
                    default:
                        code = 1004;
                        break;
                }
                notifyFail(posId, "onRewardVideoFail", errMsg, code);
            }
            
            @Override
            public void onAdSuccess() {
                rewarded = false;
                notifySucc(posId, "onRewardVideoLoadSuccess");
            }
            
            @Override
            public void onAdClick(long time) {

            }
            
            @Override
            public void onVideoPlayStart() {
                notifySucc(posId, "onRewardVideoStart");
            }
            
            @Override
            public void onVideoPlayError(String msg) {
                rewarded = false;
                notifyFail(posId, "onRewardVideoFail", msg, 20005);
            }
            
            @Override
            public void onVideoPlayComplete() {
                // Sent on play completion whether or not onReward has fired; the reward flag
                // itself travels only in the close payload.
                notifySucc(posId, "onRewardVideoRewarded");
            }
            
            @Override
            public void onVideoPlayClose(long time) {
                // The payload carries the reward flag as it stands when the player closes; if
                // building it throws, the failure is reported as code 1004 instead of a close.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("isEnded", rewarded);
                } catch (Exception e) {
                    LogTool.d("", "create video play close data fail", e);
                    notifyFail(posId, "onRewardVideoFail", "data error", 1004);
                    return;
                }
                notifySucc(posId, "onRewardVideoClose", jsonObject);
            }
            
            @Override
            public void onLandingPageOpen() {

            }
            
            @Override
            public void onLandingPageClose() {
                // Landing-page close sends the same "onRewardVideoClose" payload as the player
                // close, so a receiver gets the same event from either path.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("isEnded", rewarded);
                } catch (Exception e) {
                    LogTool.d("", "create video play close data fail", e);
                    notifyFail(posId, "onRewardVideoFail", "data error", 1004);
                    return;
                }
                notifySucc(posId, "onRewardVideoClose", jsonObject);
            }

            @Override
            public void onReward(Object... objects) {
                rewarded = true;
            }
        });
    }
    
    /**
     * Starts loading the ad made by createRewardVideo; the request's posId is used for failure
     * notifications and the interceptor check but is not compared with the stored posId.
     */
    public void loadRewardVideo(JSONObject jsonObject) {
        final String posId;
        try {
            posId = jsonObject.getString("posId");
        } catch (JSONException e) {
            notifyServiceFail("onProtocolFail", "load reward but posId fail", 1001);
            return;
        }
        
        if (TextUtils.isEmpty(posId)) {
            notifyServiceFail("onProtocolFail", "load reward but posId empty", 1001);
            return;
        }
        if (rewardVideoAd == null) {
            notifyFail(posId, "onRewardVideoFail", "RewardVideoAd had not created or had destroy",  1003);
            return;
        }

        // The interceptor is asked with true here and with false in showRewardVideo; when it
        // filters, the caller gets code 1004 and the SDK is not called.
        if(EventInterceptor.getInstance().shouldFilter(posId, AdType.REWARD_VIDEO, true)) {
            notifyFail(posId, "onRewardVideoFail", "adItemData is null",  1004);
            return;
        }

        rewardVideoAd.loadAd();
    }
    
    /**
     * Shows the ad loaded earlier after the same checks as loadRewardVideo, in the same order:
     * protocol, missing ad, interceptor.
     */
    public void showRewardVideo(JSONObject jsonObject) {
        final String posId;
        try {
            posId = jsonObject.getString("posId");
        } catch (JSONException e) {
            notifyServiceFail("onProtocolFail", "show reward but posId fail", 1001);
            return;
        }
        
        if (TextUtils.isEmpty(posId)) {
            notifyServiceFail("onProtocolFail", "show reward but posId empty", 1001);
            return;
        }
        if (rewardVideoAd == null) {
            notifyFail(posId, "onRewardVideoFail", "RewardVideoAd had not created or had destroy",  1003);
            return;
        }

        if(EventInterceptor.getInstance().shouldFilter(posId, AdType.REWARD_VIDEO, false)) {
            notifyFail(posId, "onRewardVideoFail", "adItemData is null",  1004);
            return;
        }
        
        this.rewardVideoAd.showAd();
    }
    
    /**
     * Unlike load and show, destroy requires the request's posId to equal the stored one; a
     * mismatch reports 1003 and leaves the current ad alive.
     */
    public void destroyRewardVideo(JSONObject jsonObject) {
        final String posId;
        try {
            posId = jsonObject.getString("posId");
        } catch (JSONException e) {
            notifyServiceFail("onProtocolFail", "show reward but posId fail", 1001);
            return;
        }
        
        if (TextUtils.isEmpty(posId)) {
            notifyServiceFail("onProtocolFail", "show reward but posId empty", 1001);
            return;
        }
        if (rewardVideoAd == null || TextUtils.isEmpty(this.posId) || !posId.equals(this.posId)) {
            notifyFail(posId, "onRewardVideoFail", "RewardVideoAd had not created or had destroy",  1003);
            return;
        }
        
        rewardVideoAd.destroyAd();
        this.rewardVideoAd = null;
        this.posId = null;
    }
}
