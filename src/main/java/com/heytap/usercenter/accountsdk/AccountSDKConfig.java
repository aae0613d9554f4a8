/*
 * Immutable settings made through a Builder; env defaults to ENV_RELEASE and context to null, and
 * AccountAgentClient.init reads both.
 */
package com.heytap.usercenter.accountsdk;

import android.content.Context;

/**
 * Settings the account SDK starts with: the server environment and the app context.
 */
public class AccountSDKConfig {

    /** Server environments. */
    public enum ENV {
        /**
         * Any value other than ENV_RELEASE puts EnvConstantManager into debug mode.
         */
        ENV_RELEASE,
        ENV_TEST_1
    }

    /**
     * Package-private, so only classes in this package, such as AccountAgentClient, read them.
     */
    final ENV env;
    final Context context;

    private AccountSDKConfig(Builder builder) {
        this.env = builder.env;
        this.context = builder.context;
    }

    public static class Builder {

        private ENV env = ENV.ENV_RELEASE;
        private Context context;

        public Builder env(ENV env) {
            this.env = env;
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public AccountSDKConfig create() {
            return new AccountSDKConfig(this);
        }
    }
}
