/*
 * Stand-in for the Pangle ad SDK's dislike interface: the callback that hears the user's pick.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
