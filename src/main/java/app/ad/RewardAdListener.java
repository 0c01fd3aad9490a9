/*
 * Relays the ad SDK's reward-video events into reward state kept on AdController and into the
 * caller's AdCallback, which receives this placement's tag. Load marks the ad ready and caches its
 * placement id and tag. Show, video completion and close work through one shared reward code: show
 * sets it to -1, completion sets it to 0, and close passes its current value to the callback.
 * Errors go through AdController.readErrorMessage before reaching the callback.
 */
package app.ad;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class RewardAdListener implements RewardVideoADListener {

    private final AdController manager;

    private final String posId;

    private final AdController.AdCallback callback;

    private final String tag;

    public RewardAdListener(
            AdController manager,
            String posId,
            String tag,
            AdController.AdCallback callback) {
        this.manager = manager;
        this.posId = posId;
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public void onADLoad() {
        // Remembers which placement and tag are ready so a later show can use the cached ad.
        AdController.setRewardReady(manager, true);
        AdController.setCachedRewardPosId(manager, posId);
        AdController.setCachedRewardTag(manager, tag);
    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onADShow() {
        AdLog.logError("ad_reward", "onADShow");
        // The reward is marked as not yet earned. onVideoComplete changes it to 0, so onADClose
        // reports 0 after a finished video and -1 after one closed early.
        AdController.setRewardVideoCode(manager, -1);
        this.callback.onShow(tag);
    }

    @Override
    public void onADExpose() {
        AdLog.logError("ad_reward", "onADExpose");

    }

    @Override
    public void onReward() {
        AdLog.logError("ad_reward", "onReward");
    }

    @Override
    public void onADClick() {
        AdLog.logError("ad_reward", "onADClick");
    }

    @Override
    public void onVideoComplete() {
        AdLog.logError("ad_reward", "onVideoComplete");
        AdController.setRewardVideoCode(manager, 0);

    }

    @Override
    public void onADClose() {
        AdLog.logError("ad_reward", "onADClose");
        callback.onClose(AdController.getRewardVideoCode(manager), tag);
    }

    @Override
    public void onError(AdError adError) {
        AdLog.logError("ad_reward", "onError");
        if (adError != null) {
            // The SDK's code is kept and its message goes through readErrorMessage, which may
            // replace it with text chosen for that code.
            this.callback.onError(adError.getErrorCode(), AdController.readErrorMessage(manager, adError.getErrorCode(), adError.getErrorMsg()));
        } else {
            // A null AdError is still reported, with code -6 and "unknown error", through the same
            // readErrorMessage path.
            this.callback.onError(-6, AdController.readErrorMessage(manager, -6, "unknown error"));
        }
    }
}
