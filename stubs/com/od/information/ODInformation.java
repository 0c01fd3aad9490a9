// Stand-in for the OpenDsp feed: answers on the main looper with adNumber placeholder views; each reports its show when attached, its click and its "close".
package com.od.information;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.od.OpenDsp;
import com.od.util.ODInformationListener;
import standin.AdPlaceholder;

import java.util.ArrayList;
import java.util.List;

public class ODInformation {
    private static ODInformation instance;

    public static ODInformation getInstance() {
        if (instance == null) {
            instance = new ODInformation();
        }
        return instance;
    }

    public void showInformation(final Activity activity, final int adNumber, String adxId, final int adWidth, final ODInformationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (OpenDsp.failure.take()) {
                listener.onError("" + OpenDsp.failure.code, OpenDsp.failure.message);
                return;
            }
            List<View> list = new ArrayList<>();
            for (int i = 0; i < adNumber; i++) {
                final View[] view = new View[1];
                view[0] = AdPlaceholder.make(activity, AdPlaceholder.INDIGO, () -> listener.onClick(view[0]), () -> {
                    if (view[0].getParent() != null) {
                        ((ViewGroup) view[0].getParent()).removeView(view[0]);
                    }
                    listener.onClose(view[0]);
                });
                view[0].setLayoutParams(new ViewGroup.LayoutParams(adWidth > 0 ? adWidth : -1, 200));
                view[0].addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        listener.onShow(v);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                list.add(view[0]);
            }
            listener.loadSuccess(list);
        });
    }
}
