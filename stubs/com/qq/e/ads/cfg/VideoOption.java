package com.qq.e.ads.cfg;

/**
 * Stand-in for the ad SDK's VideoOption: how a native ad's video plays. The stand-in SDK plays
 * no ad videos, so the options are not kept.
 */
public class VideoOption {

    private VideoOption() {
    }

    /** Collects the video options. */
    public static class Builder {

        public Builder setAutoPlayMuted(boolean autoPlayMuted) {
            return this;
        }

        public Builder setAutoPlayPolicy(int autoPlayPolicy) {
            return this;
        }

        public Builder setNeedCoverImage(boolean needCoverImage) {
            return this;
        }

        public Builder setNeedProgressBar(boolean needProgressBar) {
            return this;
        }

        public Builder setEnableDetailPage(boolean enableDetailPage) {
            return this;
        }

        public Builder setEnableUserControl(boolean enableUserControl) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
