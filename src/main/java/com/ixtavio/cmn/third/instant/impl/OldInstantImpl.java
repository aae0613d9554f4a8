/*
 * Implements IInstant on the nearme instant router SDK with the same flow as the oplus-based
 * implementation. Its queries are guarded static calls that default to an empty string or false.
 * Its start and prepare methods validate context, id, secret and URL, build a request with a
 * callback and a from tag, then call request or preload. Its one extra capability is setDeviceId,
 * which passes the two given values to UpgradeManager.
 */
package com.ixtavio.cmn.third.instant.impl;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.instant.upgrade.UpgradeManager;
import com.nearme.instant.router.Instant;
import com.nearme.instant.router.callback.Callback;
import com.ixtavio.cmn.an.ext.StringTool;
import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.third.instant.InstantCallback;

public class OldInstantImpl implements IInstant {
    private static final String TAG = "OldInstant";

    /**
     * Runs only with a context and at least one non-empty value. For example, an empty
     * cloudConfigVersion with clientRegionCode "CN" still calls through, passing both values as
     * given. The application context is used to obtain the UpgradeManager, and any exception is
     * logged and dropped.
     */
    @Override
    @Deprecated
    @SuppressWarnings("deprecation")
    public void setDeviceId(Context context, String cloudConfigVersion, String clientRegionCode) {
        try {
            if (context != null && (!TextUtils.isEmpty(cloudConfigVersion) || !TextUtils.isEmpty(clientRegionCode))) {
                UpgradeManager.getInstance(context.getApplicationContext()).setDeviceId(cloudConfigVersion, clientRegionCode);
            }
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }
    }

    @Override
    public String getSdkVersion() {
        // Not guarded, so an SDK exception reaches InstantTool, which logs it and returns an empty
        // string.
        return Instant.getSDKVersion();
    }

    @Override
    public String getVersion(Context context) {
        // The result is empty for a null context or an exception.
        String ret = "";
        try {
            if(context != null) {
                ret = Instant.getVersion(context);
            }
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }
        return ret;
    }


    /**
     * Every failure reaches instantCallback.onFail with code -10000, and the cases differ only by
     * message: bad arguments, a null SDK response, or an exception while building or sending. With
     * a null callback, nothing is reported.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void startInstant(Context context, String AppId,
                             String AppSecret, String RequestUrl, String scene, String useCaseId, final InstantCallback instantCallback) {
        try {
            if (context != null && !StringTool.isNullOrEmpty(AppId)
                    && !StringTool.isNullOrEmpty(AppSecret) && !StringTool.isNullOrEmpty(RequestUrl)) {
                Instant.Builder builder = Instant.createBuilder(AppId, AppSecret);
                builder.setRequestUrl(RequestUrl);
                if (instantCallback != null) {
                    // Maps the nearme response. Code 1 becomes onSuccess(1, "success"). Any other
                    // code goes to onFail with the SDK's code and message unchanged; for example,
                    // a response with code 3 yields onFail(3, msg).
                    builder.setCallback(new Callback() {
                        @Override
                        public void onResponse(Response response) {
                            if (response == null) {
                                if (instantCallback != null) {
                                    instantCallback.onFail(-10000, "instant response is null");
                                }
                                return;
                            }

                            if (1 == response.getCode()) {
                                if (instantCallback != null) {
                                    instantCallback.onSuccess(1, "success");
                                }
                            } else {
                                if (instantCallback != null) {
                                    instantCallback.onFail(response.getCode(), response.getMsg());
                                }
                            }
                        }
                    });
                }
                // The from tag combines scene with useCaseId as the trace id. It is skipped when
                // the builder produces an empty or null string.
                String from = Instant.createFromBuilder().setScene(scene).setTraceId(useCaseId).build();
                if (!StringTool.isNullOrEmpty(from)) {
                    builder.setFrom(from);
                }
                // Only this call sends anything; the builder steps before it just configure.
                builder.build().request(context);
            } else {
                if (instantCallback != null) {
                    instantCallback.onFail(-10000, "instant params has error");
                }
            }
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
            // An exception logged here also reaches the caller as a failure, provided a callback
            // was given.
            if (instantCallback != null) {
                instantCallback.onFail(-10000, "instant run occured exception");
            }
        }
    }

    /**
     * Same as startInstant plus signAsPlatform. Keep the two copies in step when changing the
     * validation or the response mapping.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void startInstantByPlatform(Context context, String AppId,
                                       String AppSecret, String RequestUrl, String scene, String useCaseId, final InstantCallback instantCallback) {
        try {
            if (context != null && !StringTool.isNullOrEmpty(AppId)
                    && !StringTool.isNullOrEmpty(AppSecret) && !StringTool.isNullOrEmpty(RequestUrl)) {
                Instant.Builder builder = Instant.createBuilder(AppId, AppSecret);
                builder.setRequestUrl(RequestUrl);
                if (instantCallback != null) {
                    builder.setCallback(new Callback() {
                        @Override
                        public void onResponse(Response response) {
                            if (response == null) {
                                if (instantCallback != null) {
                                    instantCallback.onFail(-10000, "instant response is null");
                                }
                                return;
                            }

                            if (1 == response.getCode()) {
                                if (instantCallback != null) {
                                    instantCallback.onSuccess(1, "success");
                                }
                            } else {
                                if (instantCallback != null) {
                                    instantCallback.onFail(response.getCode(), response.getMsg());
                                }
                            }
                        }
                    });
                }
                // Platform signing is applied after the callback and before the from tag, in the
                // same order as the oplus implementation.
                builder.signAsPlatform();
                String from = Instant.createFromBuilder().setScene(scene).setTraceId(useCaseId).build();
                if (!StringTool.isNullOrEmpty(from)) {
                    builder.setFrom(from);
                }
                builder.build().request(context);
            } else {
                if (instantCallback != null) {
                    instantCallback.onFail(-10000, "instant params has error");
                }
            }
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
            if (instantCallback != null) {
                instantCallback.onFail(-10000, "instant run occured exception");
            }
        }
    }


    @Override
    public boolean isInstantPlatformInstalled(Context context) {
        // False for a null context or an SDK exception, as well as for an absent platform.
        boolean ret = false;
        try {
            if(context != null) {
                ret = Instant.isInstantPlatformInstalled(context);
            }
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }
        return ret;
    }

    @Override
    public boolean isInstantOapsUri(String uri) {
        boolean ret = false;
        try {
            // A null or empty uri is rejected here as false.
            if(!StringTool.isNullOrEmpty(uri)) {
                ret = Instant.isInstantOapsUri(uri);
            }
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }
        return ret;
    }

    @Override
    public boolean isFitPltVersion(Context context, String minVersion) {
        boolean ret = false;
        try {
            // Needs a context and a non-empty minVersion. The result is false otherwise, and false
            // if the SDK throws.
            if(context != null && !StringTool.isNullOrEmpty(minVersion)) {
                ret = Instant.isFitPltVersion(context, minVersion);
            }
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }
        return ret;
    }

    @Override
    public boolean isFitPltVersionStrict(Context context, String minVersion) {
        boolean ret = false;
        try {
            // Same guard and default as isFitPltVersion; only the SDK entry point differs.
            if(context != null && !StringTool.isNullOrEmpty(minVersion)) {
                ret = Instant.isFitPltVersionStrict(context, minVersion);
            }
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }
        return ret;
    }

    /**
     * The preload counterpart of startInstant. It takes no InstantCallback, drops missing
     * arguments silently, and the callback below writes the SDK's answer only to the debug log.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void prepare(Context context, String AppId, String AppSecret, String RequestUrl, String scene, String useCaseId) {
        try {
            if (context != null && !StringTool.isNullOrEmpty(AppId)
                    && !StringTool.isNullOrEmpty(AppSecret) && !StringTool.isNullOrEmpty(RequestUrl)) {
                Instant.Builder builder = Instant.createBuilder(AppId, AppSecret);
                builder.setRequestUrl(RequestUrl);
                builder.setCallback(new Callback() {
                    @Override
                    public void onResponse(Response response) {
                        LogTool.d(TAG, "prepare code:" + response.getCode() + ", msg:" + response.getMsg());
                    }
                });
                String from = Instant.createFromBuilder().setScene(scene).setTraceId(useCaseId).build();
                if (!StringTool.isNullOrEmpty(from)) {
                    builder.setFrom(from);
                }
                // preload replaces request as the final step.
                builder.build().preload(context);
            }
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }
    }
}
