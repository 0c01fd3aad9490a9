// Stand-in for the Xinyi SDK's video info: its length in seconds.
package com.shenshi.sdk.video;

public class VideoInfo {
    public final double duration;

    public VideoInfo(double duration) {
        this.duration = duration;
    }
}
