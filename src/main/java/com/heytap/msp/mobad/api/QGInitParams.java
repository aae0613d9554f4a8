/*
 * Holds the settings a game supplies for ad SDK initialization, as an immutable value made through
 * the nested Builder. Each Builder setter stores its arguments and returns the same builder, so
 * calls can be chained. build copies every field into a new instance. The manager's init then
 * reads those package-private fields to fill the inner parameter object and the init report.
 * Fields left unset keep the builder defaults: debug off, OUID status on, empty extra, VIP status
 * UNKNOWN, advance mode 0, ad flags 0, and null or zero for the rest.
 */
package com.heytap.msp.mobad.api;

import android.text.TextUtils;

public class QGInitParams {

    /**
     * These are the named values for advanceMode; the builder starts at mode 0, and
     * setAdvanceModel stores any int without checking it against them.
     */
    public static final int ADVANCE_MODE_0 = 0;
    public static final int ADVANCE_MODE_1 = 1;
    public static final int ADVANCE_MODE_2 = 2;
    /**
     * This shared instance carries every builder default, because the only setter called sets
     * debug to its default of false.
     */
    public static final QGInitParams NONE = new Builder().setDebug(false).build();
    /**
     * The fields are package-private so the manager in the same package can read them directly,
     * and final so nothing changes after construction.
     */
    final boolean debug;
    final boolean appOUIDStatus;
    final String packageName;
    final String versionName;
    final int versionCode;
    final long userLoginTimestamp;
    final long dayFirstLoginTimestamp;
    final String extra;
    final IInstantInteractor instantInteractor;
    final int adFlags;
    final boolean touristMode;
    final String token;
    final InitParams.Builder.VIPStatus vipStatus;
    final IVIPHandler vipHandler;
    final ClassifyByAgeProvider classifyByAgeProvider;
    /**
     * This is the only public field, so it is the one setting readable from outside the package.
     */
    public final int advanceMode;

    /**
     * The constructor copies builder fields one by one, so later builder calls do not change an
     * instance already built; referenced objects such as the handlers and providers are shared
     * rather than copied.
     */
    public QGInitParams(Builder builder) {
        debug = builder.debug;
        appOUIDStatus = builder.appOUIDStatus;
        packageName = builder.packageName;
        versionName = builder.versionName;
        versionCode = builder.versionCode;
        userLoginTimestamp = builder.userLoginTimestamp;
        dayFirstLoginTimestamp = builder.dayFirstLoginTimestamp;
        extra = builder.extra;
        instantInteractor = builder.instantInteractor;
        adFlags = builder.adFlags;
        touristMode = builder.touristMode;
        token = builder.token;
        vipStatus = builder.vipStatus;
        vipHandler = builder.vipHandler;
        classifyByAgeProvider = builder.classifyByAgeProvider;
        advanceMode = builder.advanceMode;
    }

    public static class Builder {
        private boolean debug = false;
        private boolean appOUIDStatus = true;
        private String packageName;
        private String versionName;
        private int versionCode;
        private long userLoginTimestamp;
        /**
         * Like adFlags, this is not forwarded into the inner init parameters and reaches only the
         * init report sent after a successful init.
         */
        private long dayFirstLoginTimestamp;
        /**
         * This starts empty rather than null, and setExtra keeps it that way.
         */
        private String extra = "";

        private IInstantInteractor instantInteractor;
        private boolean touristMode = false;
        private String token;
        /**
         * setAccount stores whatever status it receives, so passing null there replaces this
         * UNKNOWN default.
         */
        private InitParams.Builder.VIPStatus vipStatus = InitParams.Builder.VIPStatus.UNKNOWN;
        private IVIPHandler vipHandler;
        private ClassifyByAgeProvider classifyByAgeProvider;
        private int advanceMode = ADVANCE_MODE_0;

        /**
         * The manager passes this only to the init report after success; a later
         * QGMobAdManager.setAdFlag call does not change it.
         */
        private int adFlags = 0;

        public QGInitParams build() {
            return new QGInitParams(this);
        }

        /**
         * 设置账号信息
         *
         * @param token      游戏唯一标识
         * @param vipStatus  游戏VIP状态
         * @param vipHandler 用于处理广告VIP态业务
         */
        public Builder setAccount(String token, InitParams.Builder.VIPStatus vipStatus, IVIPHandler vipHandler) {
            this.token = token;
            this.vipStatus = vipStatus;
            this.vipHandler = vipHandler;
            return this;
        }

        public Builder setAdFlags(int adFlags) {
            this.adFlags = adFlags;
            return this;
        }

        public Builder setAdvanceModel(int advanceMode) {
            this.advanceMode = advanceMode;
            return this;
        }

        public Builder setAppInfo(String pkg, String appName, int appVersionCode) {
            this.packageName = pkg;
            this.versionName = appName;
            this.versionCode = appVersionCode;
            return this;
        }

        public Builder setAppOUIDStatus(boolean appOUIDStatus) {
            this.appOUIDStatus = appOUIDStatus;
            return this;
        }

        /**
         * @param classifyByAgeProvider 用于获取用户信息
         */

        public Builder setClassifyByAgeProvider(ClassifyByAgeProvider classifyByAgeProvider) {
            this.classifyByAgeProvider = classifyByAgeProvider;
            return this;
        }


        public Builder setDayFirstLoginTimestamp(long dayFirstLoginTimestamp) {
            this.dayFirstLoginTimestamp = dayFirstLoginTimestamp;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setExtra(String extra) {
            // Null and empty input both end up as "", so extra is never null; for example,
            // setExtra(null) leaves extra as "".
            this.extra = TextUtils.isEmpty(extra) ? "" : extra;
            return this;
        }

        /**
         * @param instantInteractor 用于处理广告即身心可控业务
         */
        public Builder setIInstantInteractor(IInstantInteractor instantInteractor) {
            this.instantInteractor = instantInteractor;
            return this;
        }

        /**
         * @param touristMode true表示游戏处于游客状态，false表示游戏不处于游客状态
         */
        public Builder setTouristMode(boolean touristMode) {
            this.touristMode = touristMode;
            return this;
        }

        public Builder setUserLoginTimestamp(long userLoginTimestamp) {
            this.userLoginTimestamp = userLoginTimestamp;
            return this;
        }
    }

    @Override
    public String toString() {
        // The same fixed text is returned for every instance, and no field values are included.
        return "InitParams{" +
                "}";
    }
}
