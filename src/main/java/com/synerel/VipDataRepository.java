/*
 * Static entry points for VIP data: network calls through two shared Retrofit services, plus reads
 * and writes of VIP info and privilege lists cached in account preferences. getVipAccountInfo
 * sends the request, and its reply comes back through VipInfoCallback, or VipInfoV2Callback on the
 * v2 path. Both lead into postVipInfoResult, which builds a VIPAccount, stores or clears the
 * cached info and publishes the portal and pay URLs to KeyguardHelper.UrlStrings.
 * postVipAccountInfoCache reads the same cache, so the v2 flag and the ssoid-or-accountName key
 * suffix must match between writer and reader.
 */
package com.synerel;

import vip.net.api.VipAccountService;
import vip.net.api.VipService;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.usercenter.accountsdk.AccountResult;
import com.heytap.usercenter.accountsdk.helper.AccountPrefUtils;
import com.heytap.usercenter.accountsdk.helper.Base64Helper;
import com.heytap.usercenter.accountsdk.http.UCProviderRepository;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.tools.UCStatisticsHelper;
import com.heytap.usercenter.accountsdk.utils.GsonUtil;
import com.heytap.usercenter.accountsdk.utils.StatusCodeUtil;
import com.heytap.vip.http.provider.VipProviderRepository;
import com.heytap.vip.sdk.mvvm.model.data.VIPAccount;
import com.heytap.vip.sdk.mvvm.model.data.VIPInfo;
import com.heytap.vip.sdk.mvvm.model.data.VIPNewOperationInfoResult;
import com.heytap.vip.sdk.mvvm.model.data.VIPPrivilegeResult;
import com.heytap.vip.sdk.mvvm.model.net.callback.BaseVipCallback;
import com.heytap.vip.sdk.mvvm.model.net.callback.PrivilegeResultCallback;
import com.heytap.vip.sdk.mvvm.model.net.callback.VipAccountResultCallback;
import com.heytap.vip.sdk.mvvm.model.net.param.VipCardOperatinParam;
import com.heytap.vip.sdk.mvvm.model.net.param.VipFeedbackParam;
import com.heytap.vip.sdk.mvvm.model.net.param.VipInfoParam;
import com.heytap.vip.sdk.mvvm.model.net.param.VipNewOperationInfoParam;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.platform.usercenter.tools.algorithm.XORUtils;
import com.platform.usercenter.tools.log.UCLogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VipDataRepository {

    /**
     * Only getVipAccountInfo uses this service, and it creates it on first use; vipService, in
     * contrast, is built when the class loads.
     */
    public static VipAccountService accountService;
    public static VipService vipService = VipProviderRepository.provideVipService(VipService.class);

    /**
     * Fire-and-forget: the result is only logged, and nothing reaches the caller. On a 2xx reply
     * with a body, non-empty data is Base64-encoded and passed through XORUtils.encrypt with 8
     * before logging; failures log only the message.
     */
    public static void uploadPrivilegeFeedback(String id,String name,String content){
        VipFeedbackParam param = new VipFeedbackParam(id,name,content);
        vipService.uploadPrivilegeFeedback(param).enqueue(new Callback<CoreResponse<String>>() {
            @Override
            public void onResponse(Call<CoreResponse<String>> call, Response<CoreResponse<String>> response) {
                if (response.isSuccessful()){
                    if (response.body() != null){
                        UCLogUtil.i("VipDataRepository", "uploadPrivilegeClickFeedback response = " + (TextUtils.isEmpty(response.body().data) ? "" : XORUtils.encrypt(Base64Helper.base64Encode(response.body().data),8)));
                    }
                }
            }

            @Override
            public void onFailure(Call<CoreResponse<String>> call, Throwable t) {
                UCLogUtil.e("VipDataRepository", "uploadPrivilegeClickFeedback err = " + t.getMessage());
            }
        });
    }

    /**
     * 获得vip信息
     */
    public static void getVipAccountInfo(Context context, String token, AccountEntity account, String userName, final VipAccountResultCallback callback) {
        UCLogUtil.i("VipDataRepository", "getVipAccountInfo");
        if (accountService == null) {
            accountService = UCProviderRepository.provideAccountService(VipAccountService.class);
        }
        // One builder collects the statistics and travels into VipInfoCallback, which adds the
        // outcome and calls statistics(); at this point it holds only the serialized request
        // parameters.
        UCStatisticsHelper.StatBuilder statBuilder = new UCStatisticsHelper.StatBuilder()
                .logTag("106")
                .eventId("getVipAccountInfo");
        VipInfoParam param = new VipInfoParam(context, token);
        statBuilder.putInfo("param", GsonUtil.toJson(param));
        // The account and userName travel with the callback; when account is null, the callback
        // uses userName to load the account asynchronously before posting the result.
        accountService.getVipInfo(param).enqueue(new VipInfoCallback(account, context, callback,  userName, statBuilder));
    }

    /**
     * 特权信息缓存获取
     */
    public static void postPrivilegeListCache(Context context, AccountEntity account, PrivilegeResultCallback callback) {
        UCLogUtil.i("VipDataRepository", "postPrivilegeListCache");
        // Reads the cached privilege list synchronously and reports it to a non-null callback,
        // with null when nothing is cached; a null account reads the bare prefix key.
        String value = AccountPrefUtils.getString(context, getPrivilegeCacheKey(account));
        VIPPrivilegeResult result = TextUtils.isEmpty(value) ? null : GsonUtil.fromJson(KeyguardHelper.decode(value,8), VIPPrivilegeResult.class);
        if (callback != null) {
            callback.onPrivilegeResult(result);
        }
    }

    /**
     * 通知账号信息获取结果
     */
    public static void notifyAccountResult(BaseVipCallback callback, String resultCode) {
        // Builds a logged-out VIPAccount that carries only resultCode and the message
        // StatusCodeUtil matches to it; nothing happens when callback is null.
        if (callback != null) {
            VIPAccount account = new VIPAccount();
            account.isLogin = false;
            account.resultCode = resultCode;
            account.resultMsg = StatusCodeUtil.matchResultMsg(resultCode);
            callback.onAccountResult(account);
        }
    }

    public static String getPrivilegeCacheKey(AccountEntity entity) {
        // The suffix is the ssoid, or accountName when ssoid is empty, or nothing for a null
        // entity; for example, ssoid "123" gives "k_sp_vip_privilege_info123".
        return "k_sp_vip_privilege_info" + (entity != null ? (TextUtils.isEmpty(entity.ssoid) ? entity.accountName : entity.ssoid) : "");
    }

    /**
     * 请求成功获得vip相关信息
     */
    public static void postVipInfoResult(Context context, AccountEntity entity, CoreResponse<VIPInfo> response, BaseVipCallback callback, boolean v2) {
        UCLogUtil.i("postReqVIPInfoV2Result isV2 = " + v2);
        // The v2 flag selects a separate key prefix, so v1 and v2 results never overwrite each
        // other; postVipAccountInfoCache must be given the same flag to read what is stored here.
        String key = v2 ? "k_sp_vip_account_info_v2" : "k_sp_vip_account_info" ;
        VIPAccount account = new VIPAccount();
        // A usable reply is a non-null response that reports success and has non-null data;
        // anything else falls to the failure branch, which also clears the cache.
        if (response != null && response.isSuccess() && response.data != null) {
            account.vipInfo = response.data;
            // The URLs are published globally as soon as data arrives, even when the account
            // checks below end in a not-logged-in result.
            KeyguardHelper.UrlStrings.portalUrl = response.data.portalUrl;
            KeyguardHelper.UrlStrings.payUrl = response.data.payUrl;
            // There are three outcomes: no entity or an empty authToken gives 1001; a non-empty
            // userName in the data gives a login with 1000 and a cache write; an empty userName
            // gives 1002.
            if (entity == null || TextUtils.isEmpty(entity.authToken)) {
                account.isLogin = false;
                account.resultCode = "1001";
                account.resultMsg = StatusCodeUtil.matchResultMsg("1001");
            } else if (!TextUtils.isEmpty(response.data.userName)) {
                // 有账号和账号信息则登陆
                account.isLogin = true;
                account.token = entity.authToken;
                account.deviceId = entity.deviceId;
                // The server's ssoid wins, and the entity's ssoid only fills a gap; the chosen
                // value then forms the cache key.
                if (TextUtils.isEmpty(account.vipInfo.ssoid)) {
                    account.vipInfo.ssoid = entity.ssoid;
                }
                account.resultCode = "1000";
                account.resultMsg = StatusCodeUtil.matchResultMsg("1000");
                // The suffix comes from vipInfo.ssoid, else accountName, while
                // postVipAccountInfoCache looks the entry up by entity.ssoid, so a cache hit needs
                // the two to agree.
                String namekey = TextUtils.isEmpty(account.vipInfo.ssoid) ? entity.accountName : account.vipInfo.ssoid;
                String vip = GsonUtil.toJson(account.vipInfo);
                // An empty serialization stores "" instead of encoded text, which the reader
                // treats as no cache.
                AccountPrefUtils.setString(context, key + namekey, TextUtils.isEmpty(vip) ? "" : KeyguardHelper.encode(vip,8));
            } else {
                account.isLogin = false;
                account.resultCode = "1002";
                account.resultMsg = StatusCodeUtil.matchResultMsg("1002");
            }
            if (callback != null) {
                callback.onAccountResult(account);
            }
        } else {
            account.isLogin = false;
            // A server error object supplies its own code and message; otherwise 1003 is used with
            // its matched message.
            if (response != null && response.error != null) {
                account.resultCode = String.valueOf(response.code);
                account.resultMsg = response.error.message;
            } else {
                account.resultCode = "1003";
                account.resultMsg = StatusCodeUtil.matchResultMsg("1003");
            }
            if (callback != null) {
                callback.onAccountResult(account);
            }
            // A failure clears this account's cached entry, so later cache reads report a miss;
            // without an entity there is no key to clear.
            if (entity != null) {
                AccountPrefUtils.setString(context, key  + (TextUtils.isEmpty(entity.ssoid) ? entity.accountName : entity.ssoid), "");
            }
        }
    }

    /**
     * 获取缓存信息
     */
    public static void postVipAccountInfoCache(Context context, AccountEntity entity, AccountResult result, final BaseVipCallback callback,boolean v2,boolean distance) {
        // Delivers the cached VIP info if present; otherwise, unless distance is true, reports
        // 2001. Nothing is reported when callback is null, when entity is null, or when both
        // accountName and ssoid are empty.
        UCLogUtil.i("postVipAccountInfoCacheV2");
        if (callback == null) {
            return;
        }
        VIPAccount account = new VIPAccount();
        account.isLogin = false;
        String key = v2 ? "k_sp_vip_account_info_v2" : "k_sp_vip_account_info" ;
        // && binds tighter than ||, so this returns silently when entity is null, or when both
        // accountName and ssoid are empty.
        if (entity == null || TextUtils.isEmpty(entity.accountName) && TextUtils.isEmpty(entity.ssoid)) {
            return;
        } else {
            String info = AccountPrefUtils.getString(context, key  + (TextUtils.isEmpty(entity.ssoid) ? entity.accountName : entity.ssoid));
            // Empty stored text, including the "" written after a failed fetch, counts as no
            // cache.
            VIPInfo cache = TextUtils.isEmpty(info) ? null : GsonUtil.fromJson(KeyguardHelper.decode(info,8), VIPInfo.class);
            if (cache != null) {
                // On a cache hit the code is 2000, token and deviceId come from the current entity
                // rather than the cache, and the cached URLs are published again.
                account.isLogin = true;
                account.resultCode = "2000";
                account.resultMsg = StatusCodeUtil.matchResultMsg("2000");
                account.vipInfo = cache;
                account.token = entity.authToken;
                account.deviceId = entity.deviceId;
                KeyguardHelper.UrlStrings.portalUrl = cache.portalUrl;
                KeyguardHelper.UrlStrings.payUrl = cache.payUrl;
                callback.onAccountResult(account);
            } else if(!distance) {
                // The 2001 account is marked logged in, with the old user name and avatar, only
                // when an AccountResult exists and accountName is non-empty; otherwise it stays
                // logged out with no vipInfo.
                if (result != null && !TextUtils.isEmpty(entity.accountName)) {
                    account.isLogin = true;
                    account.vipInfo = new VIPInfo();
                    account.vipInfo.userName = result.getOldUserName();
                    account.vipInfo.avatar = result.getAvatar();
                    account.token = entity.authToken;
                    account.deviceId = entity.deviceId;
                }
                account.resultCode = "2001";
                account.resultMsg = StatusCodeUtil.matchResultMsg("2001");
                callback.onAccountResult(account);
            }
        }
    }

    /**
     * 卡片运营位
     */
    public static void getCardOperationInfo(String cardId, final VipAccountResultCallback callback) {
        UCLogUtil.i("getCardOperationInfo");
        // The reply goes to a SpeedDetector that wraps the callback, not to the callback itself.
        vipService.getCardOperationInfo(new VipCardOperatinParam(cardId)).enqueue(new SpeedDetector(callback));
    }

    public static void getOperationInfo(String deviceId, final Callback<VIPNewOperationInfoResult> callback) {
        UCLogUtil.i("getOperationInfo");
        // Unlike the other calls here, the caller's own Retrofit callback receives the raw reply.
        vipService.getOperationInfo(new VipNewOperationInfoParam(deviceId)).enqueue(callback);
    }


}
