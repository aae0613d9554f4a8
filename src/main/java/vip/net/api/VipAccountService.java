/*
 * Retrofit interface with one POST to vip/info, sending VipInfoParam as the body and receiving a
 * CoreResponse that wraps VIPInfo.
 */
package vip.net.api;

import com.heytap.vip.sdk.mvvm.model.data.VIPInfo;
import com.heytap.vip.sdk.mvvm.model.net.param.VipInfoParam;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The VIP request that the account server answers.
 */
public interface VipAccountService {

    @POST("vip/info")
    Call<CoreResponse<VIPInfo>> getVipInfo(@Body VipInfoParam param);
}
