/*
 * Holds a statistics callback and an integer sample ratio as final public fields, which can only
 * be filled through the nested Builder. The Builder keeps its own mutable copies; build() copies
 * them into a new config, so later setter calls do not change configs already built. An unset
 * ratio stays 1 and an unset callback stays null.
 */
package com.ixtavio.cmn.func.mixnet.api.param;

import android.content.Context;

import java.util.Map;

public class HttpStatConfig {

    public final StatisticCallback statisticCallback;
    public final int sampleRatio;

    /**
     * Private so the Builder is the only way to create a config.
     */
    private HttpStatConfig(Builder builder) {
        this.statisticCallback = builder.statisticCallback;
        this.sampleRatio = builder.sampleRatio;
    }

    public static class Builder{
        private StatisticCallback statisticCallback;
        private int sampleRatio = 1;

        public Builder setStatisticCallback(StatisticCallback statisticCallback) {
            this.statisticCallback = statisticCallback;
            return this;
        }

        /**
         * No range check: zero or negative values are stored as given.
         */
        public Builder setSampleRatio(int sampleRatio) {
            this.sampleRatio = sampleRatio;
            return this;
        }

        public HttpStatConfig build(){
            return new HttpStatConfig(this);
        }
    }

    public interface StatisticCallback {
        void recordCustomEvent(Context context, int eventType, String functionName, String
                result, Map<String, String> mapParams) ;
    }

    @Override
    public String toString() {
        // A null callback prints as "null" through string concatenation.
        return "HttpStatConfig{" +
                "sampleRatio=" + sampleRatio +
                ", statisticCallback=" + statisticCallback +
                '}';
    }
}
