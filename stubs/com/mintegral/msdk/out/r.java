// Stand-in for the Mintegral reward video listener.
package com.mintegral.msdk.out;

public interface r {
    /** The ad's data arrived (placement id, unit id). */
    void a(String placementId, String unitId);

    /** The video is ready to show. */
    void b(String placementId, String unitId);

    /** Load failed. */
    void b(String errorCode);

    /** Shown and playing. */
    void a();

    /** Show failed. */
    void a(String errorCode);

    /** Click. */
    void c(String placementId, String unitId);

    /** Played to its end. */
    void d(String placementId, String unitId);

    /** End card shown (not raised by the stand-in). */
    void e(String placementId, String unitId);

    /** Closed; whether it was watched to its end, the reward's name and amount. */
    void a(boolean complete, String rewardName, float rewardAmount);
}
