// Stand-in for the Xinyi SDK's ad listener.
package com.shenshi.sdk;

public interface AdxAdListener {
    void onLoaded();

    void onFailedToLoad(Exception e);

    void onRendered();

    void onOpened();

    void onImpressionFinished();

    void onImpressionFailed();

    void onImpressionReceivedError(int code, String msg);

    void onClicked();

    void onLeftApplication();

    void onClosed();
}
