// Stand-in for the Xinyi SDK's video listener.
package com.shenshi.sdk;

import com.shenshi.sdk.video.VideoInfo;

public interface AdxVideoListener {
    void onVideoLoad(VideoInfo info);

    void onVideoStart();

    void onVideoPlay();

    void onVideoPause();

    void onVideoTimeUpdate(double current, double total);

    void onVideoVolumeChange(double volume, boolean muted);

    void onVideoEnd();

    void onVideoBreak();

    void onVideoError();
}
