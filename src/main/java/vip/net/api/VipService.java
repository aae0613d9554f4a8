/*
 * Retrofit declarations for the VIP server's POST endpoints, each taking one parameter object as
 * the request body and returning a Call that the caller runs or enqueues. Most replies are wrapped
 * in CoreResponse; the card operation and operation calls are typed directly as their result
 * classes.
 */
package vip.net.api;

import com.google.gson.internal.LinkedTreeMap;
import com.heytap.vip.sdk.mvvm.model.data.OrderDetailResult;
import com.heytap.vip.sdk.mvvm.model.data.PromptDialogResult;
import com.heytap.vip.sdk.mvvm.model.data.VIPCardOperationResult;
import com.heytap.vip.sdk.mvvm.model.data.VIPInfo;
import com.heytap.vip.sdk.mvvm.model.data.VIPNewOperationInfoResult;
import com.heytap.vip.sdk.mvvm.model.data.VIPPrivilegeResult;
import com.heytap.vip.sdk.mvvm.model.net.param.OrderInfoParam;
import com.heytap.vip.sdk.mvvm.model.net.param.QueryBusinessUrlParam;
import com.heytap.vip.sdk.mvvm.model.net.param.VipCardOperatinParam;
import com.heytap.vip.sdk.mvvm.model.net.param.VipFeedbackParam;
import com.heytap.vip.sdk.mvvm.model.net.param.VipInfoParam2;
import com.heytap.vip.sdk.mvvm.model.net.param.VipNewOperationInfoParam;
import com.heytap.vip.sdk.mvvm.model.net.param.VipReachMessageParam;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The requests of the VIP server.
 */
public interface VipService {

    @POST("vip/v2/info")
    Call<CoreResponse<VIPInfo>> getVipInfoV2(@Body VipInfoParam2 param);

    /**
     * The privilege list and dialog calls share the same parameter type, VipReachMessageParam.
     */
    @POST("vip/privilege/list")
    Call<CoreResponse<VIPPrivilegeResult>> getPrivilegeListInfo(@Body VipReachMessageParam param);

    @POST("vip/privilege/dialog")
    Call<CoreResponse<PromptDialogResult>> getPrivilegeDialogInfo(@Body VipReachMessageParam param);

    @POST("vip/privilege/feedback")
    Call<CoreResponse<String>> uploadPrivilegeFeedback(@Body VipFeedbackParam param);

    /**
     * The reply's data is a generic Gson map, not a typed class, so callers read its keys
     * themselves.
     */
    @POST("vip/business/url")
    Call<CoreResponse<LinkedTreeMap>> queryBusinessUrl(@Body QueryBusinessUrlParam param);

    @POST("vip/order/detail")
    Call<CoreResponse<OrderDetailResult>> getOrderInfo(@Body OrderInfoParam param);

    /**
     * Not wrapped in CoreResponse: the body is parsed straight into the result class, as is the
     * next call's.
     */
    @POST("vip/card/operation")
    Call<VIPCardOperationResult> getCardOperationInfo(@Body VipCardOperatinParam param);

    @POST("vip/operation")
    Call<VIPNewOperationInfoResult> getOperationInfo(@Body VipNewOperationInfoParam param);
}
