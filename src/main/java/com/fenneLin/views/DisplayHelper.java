package com.fenneLin.views;

import android.view.View;

import com.fenneLin.utils.RewardUtils;

public class DisplayHelper {

    public interface StateCallback {
        void onSuccess();
        void onFailure();
    }

    public interface ActionCallback {
        void onAction();
    }

    public static int getDisplayWidth() {
        return RewardUtils.getDisplayWidth();
    }

    public static void showMessage(String message) {
        RewardUtils.showToast(message);
    }

    public static int getDisplayHeight() {
        return RewardUtils.getDisplayHeight();
    }

    public static int getDensityDpi() {
        return RewardUtils.getDensityDpi();
    }

    public static void dismissDialog() {
        RewardUtils.dismissDialog();
    }

    public static View getRootView() {
        return RewardUtils.getRootView();
    }

}
