// Stand-in for the GDT ad SDK (com.qq.e): video options of an ad, made by a Builder.
package com.qq.e.ads.cfg;

public class VideoOption {
    /** 0: by network, 1: always, 2: never (as AdController.getNetworkType reads it); the default is 0. */
    public int getAutoPlayPolicy() {
        return 0;
    }

    public static class Builder {
        /**
         * Ignored here; the GDT Builder keeps it.
         */
        public Builder setAutoPlayMuted(boolean autoPlayMuted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
