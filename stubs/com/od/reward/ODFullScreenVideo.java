// Stand-in for the OpenDsp full-screen video: the same as the reward video stand-in, under its own instance.
package com.od.reward;

import com.od.util.ODVideoListener;

public class ODFullScreenVideo extends ODRewardVideo {
    private static ODFullScreenVideo instance;

    public static ODFullScreenVideo getInstance() {
        if (instance == null) {
            instance = new ODFullScreenVideo();
        }
        return instance;
    }

    public void showFullScreenVideo(String adxId, ODVideoListener listener) {
        showReward(adxId, listener);
    }
}
