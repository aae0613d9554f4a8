/*
 * Builds BizRequest objects for named account methods. createRequestWithParams maps each known
 * name to createRequest. Query methods such as getToken, isLogin or getAccountInfo get silent mode
 * set to true. Sign-in, logout, token-request and settings calls are left non-silent. Only
 * reqToken can carry parameters. Every request passes through createRequest, which stamps the same
 * minimum app and module versions before the method name and mode.
 */
package com.heytap.msp.account.bean;

import com.heytap.msp.bean.BizRequest;
import com.heytap.msp.sdk.base.common.util.JsonUtil;

public class AccountRequestFactory {
    public static BizRequest createRequest(String methodName){
        return createRequest(methodName,false);
    }


    /**
     * Any name not listed falls to the default branch and returns null, so callers must check the
     * result before sending it.
     */
    public static <T> BizRequest createRequestWithParams(String methodName,T params){
        switch(methodName){
            case "reqReSignIn":
                //重新登录
                return createRequest("reqReSignIn");
            case "reqLogout":
                return createRequest("reqLogout");
            case "reqToken":
                BizRequest request = createRequest("reqToken");
                // Parameters are attached only for an AccountRequest, as JSON plus its class name.
                // A null params or any other type fails instanceof, so the request is sent without
                // parameters.
                if(params instanceof AccountRequest){
                    request.setMethodParams(JsonUtil.beanToJson(params));
                    request.setMethodParamsClass(params.getClass().getName());
                }
                return request;
            case "accountReqToken":
                return createRequest("accountReqToken");
            case "reqSignInAccount":
                return createRequest("reqSignInAccount");
            case "accountReqReSignIn":
                return createRequest("accountReqReSignIn");
            case "startAccountSettingActivity":
                return createRequest("startAccountSettingActivity");
            case "getSignIn":
                return createRequest("getSignIn",true);
            case "getToken":
                return createRequest("getToken",true);
            case "isLogin":
                return createRequest("isLogin",true);
            case "isSupportAccountCountry":
                return createRequest("isSupportAccountCountry",true);
            case "reqAccountCountry":
                return createRequest("reqAccountCountry",true);
            case "getUserName":
                return createRequest("getUserName",true);
            case "getAccountName":
                return createRequest("getAccountName",true);
            case "getAccountEntity":
                return createRequest("getAccountEntity",true);
            case "getAccountInfo":
                return createRequest("getAccountInfo",true);
            case "getAccountResult":
                return createRequest("getAccountResult",true);
            default:
                return null;
        }
    }

    /**
     * The version floors are fixed here for every account method, so changing them changes the
     * minimum for all requests built by this factory at once.
     */
    public static BizRequest createRequest(String methodName,boolean silentMode){
        BizRequest request = new BizRequest();
        request.setAppMinVersion("1.5.0");
        request.setModuleMinVersion("1.0.1");
        request.setAppMinCode(1050000);
        request.setModuleMinCode(1);
        request.setMethodName(methodName);
        request.setSilentMode(silentMode);
        return request;
    }
}
