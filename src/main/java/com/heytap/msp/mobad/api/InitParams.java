/*
 * Immutable snapshot of the ad SDK's init settings: the private constructor copies every Builder
 * field once, so later Builder changes do not reach an InitParams already built. The fields are
 * package-private finals read directly by the package. For example, MobAdManager.init copies token
 * and vipStatus from them, and getInstantInteractor reads instantInteractor.
 */
package com.heytap.msp.mobad.api;

/**
 * Parameters of {@link MobAdManager#init}; built once by {@link Builder}.
 */
public class InitParams {

    final String packageName;
    final String versionName;
    final int versionCode;
    final boolean appOUIDStatus;
    final String extra;
    final boolean debug;
    final Builder.Region region;
    final IInstantInteractor instantInteractor;
    final long userLoginTimestamp;
    final boolean touristMode;
    final String token;
    final Builder.VIPStatus vipStatus;
    final IVIPHandler vipHandler;
    final ClassifyByAgeProvider classifyByAgeProvider;
    final int advanceMode;

    /**
     * Copies references, not deep copies, so the interactor, VIP handler and age provider objects
     * are shared with the Builder and the caller.
     */
    private InitParams(Builder builder) {
        packageName = builder.packageName;
        versionName = builder.versionName;
        versionCode = builder.versionCode;
        appOUIDStatus = builder.appOUIDStatus;
        extra = builder.extra;
        debug = builder.debug;
        region = builder.region;
        instantInteractor = builder.instantInteractor;
        userLoginTimestamp = builder.userLoginTimestamp;
        touristMode = builder.touristMode;
        token = builder.token;
        vipStatus = builder.vipStatus;
        vipHandler = builder.vipHandler;
        classifyByAgeProvider = builder.classifyByAgeProvider;
        advanceMode = builder.advanceMode;
    }

    /**
     * Each setter returns this for chaining. build can be called more than once, and each call
     * makes a new InitParams from the Builder's current values.
     */
    public static class Builder {

        /**
         * CN is the only region, and it is also the Builder's default.
         */
        public enum Region {
            CN
        }

        /**
         * 游戏VIP状态
         */
        public enum VIPStatus {
            /**
             * UNKNOWN is the default here, and it is also what MobAdManager falls back to after
             * exit.
             */
            UNKNOWN,
            VIP_ENABLE,
            VIP_DISABLE
        }

        private String packageName;
        private String versionName;
        private int versionCode;
        /**
         * Defaults: appOUIDStatus is true, extra is an empty string rather than null, region is CN
         * and vipStatus is UNKNOWN. Every other field starts at null, 0 or false.
         */
        private boolean appOUIDStatus = true;
        private String extra = "";
        private boolean debug;
        private Region region = Region.CN;
        private IInstantInteractor instantInteractor;
        private long userLoginTimestamp;
        private boolean touristMode;
        private String token;
        private VIPStatus vipStatus = VIPStatus.UNKNOWN;
        private IVIPHandler vipHandler;
        private ClassifyByAgeProvider classifyByAgeProvider;
        private int advanceMode;

        /**
         * The three app values are set together. Building without this call leaves packageName and
         * versionName null and versionCode 0.
         */
        public Builder setAppInfo(String packageName, String versionName, int versionCode) {
            this.packageName = packageName;
            this.versionName = versionName;
            this.versionCode = versionCode;
            return this;
        }

        public Builder setAppOUIDStatus(boolean appOUIDStatus) {
            this.appOUIDStatus = appOUIDStatus;
            return this;
        }

        /**
         * Passing null replaces the empty-string default with null.
         */
        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setRegion(Region region) {
            this.region = region;
            return this;
        }

        public Builder setIInstantInteractor(IInstantInteractor instantInteractor) {
            this.instantInteractor = instantInteractor;
            return this;
        }

        public Builder setUserLoginTimestamp(long userLoginTimestamp) {
            this.userLoginTimestamp = userLoginTimestamp;
            return this;
        }

        public Builder setTouristMode(boolean touristMode) {
            this.touristMode = touristMode;
            return this;
        }

        /**
         * Token, VIP status and handler are set together, and a null vipStatus overwrites the
         * UNKNOWN default. MobAdManager.refreshAccount later changes its own copies, not these
         * fields.
         */
        public Builder setAccount(String token, VIPStatus vipStatus, IVIPHandler vipHandler) {
            this.token = token;
            this.vipStatus = vipStatus;
            this.vipHandler = vipHandler;
            return this;
        }

        public Builder setClassifyByAgeProvider(ClassifyByAgeProvider classifyByAgeProvider) {
            this.classifyByAgeProvider = classifyByAgeProvider;
            return this;
        }

        /**
         * Stores the int as given, with no range check.
         */
        public Builder setAdvanceModel(int advanceMode) {
            this.advanceMode = advanceMode;
            return this;
        }

        /**
         * No field is checked, so a Builder that never had setAppInfo called still builds.
         * MobAdManager.init only rejects a null params object.
         */
        public InitParams build() {
            return new InitParams(this);
        }
    }
}
