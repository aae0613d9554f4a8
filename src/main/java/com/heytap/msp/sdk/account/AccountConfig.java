/*
 * Holds the account settings built by Builder. Only isFromOp has a setter, so isExp, country, env
 * and statistics are set on the builder's public fields before build().
 */
package com.heytap.msp.sdk.account;

import com.heytap.service.accountsdk.IStatistics;

/**
 * config class
 */
public class AccountConfig {
    public boolean isExp;
    public String country;
    public int env;
    public IStatistics statistics;
    public boolean isFromOp;

    /**
     * Copies each builder field once, so changing the builder after build() does not affect a
     * config that has already been built.
     */
    private AccountConfig(Builder builder) {
        isExp = builder.isExp;
        country = builder.country;
        env = builder.env;
        statistics = builder.statistics;
        isFromOp = builder.isFromOp;
    }

    public static class Builder {
        public boolean isExp;
        public String country;
        public int env;
        public IStatistics statistics;
        public boolean isFromOp;

        /**
         * Returns the same builder so that calls can be chained, as AccountSdk.init does with
         * setFromOp(...).build().
         */
        public Builder setFromOp(boolean isFromOp) {
            this.isFromOp = isFromOp;
            return this;
        }

        public AccountConfig build() {
            return new AccountConfig(this);
        }
    }

    @Override
    public String toString() {
        return "AccountConfig{" +
                "isExp=" + isExp +
                ", country='" + country + '\'' +
                ", env=" + env +
                ", statistics=" + statistics +
                ", isFromOp=" + isFromOp +
                '}';
    }
}
