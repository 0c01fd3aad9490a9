/*
 * Turns banner events into container updates, log lines and tasks posted to the activity's UI
 * thread. MintegralAdapter.loadBanner builds one instance per load, holding that request's ids,
 * container and listeners. The instance has no banner view of its own; it reads the adapter's
 * shared bannerView through getBannerView each time.
 */
package com.kc.openset.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.kc.openset.OSETListener;
import com.kc.openset.sdk.ErrorListener;
import com.kc.openset.util.Logger;
import com.mintegral.msdk.out.a_2;

public class BannerCallback implements a_2 {

    public final Activity activity;
    public final String requestId;
    public final String posId;
    public final ErrorListener errorListener;
    public final ViewGroup container;
    public final OSETListener listener;
    /**
     * Kept so a() and g() can fetch the banner the adapter holds now; a later loadBanner replaces
     * that banner.
     */
    public final MintegralAdapter adapter;

    public BannerCallback(MintegralAdapter mintegralAdapter,
                          Activity activity,
                          String requestId,
                          String posId,
                          ErrorListener errorListener,
                          ViewGroup bannerContainer,
                          OSETListener osetListener) {
        this.adapter = mintegralAdapter;
        this.activity = activity;
        this.requestId = requestId;
        this.posId = posId;
        this.errorListener = errorListener;
        this.container = bannerContainer;
        this.listener = osetListener;
    }

    @Override
    public void a() {
        Logger.error("onLoadSuccessed", "code:IonLoadSuccessed");
        // Clearing first leaves a single banner in the container when loads repeat. The view is
        // added here on the calling thread, and only the loaded notification is posted to the UI
        // thread.
        container.removeAllViews();
        container.addView(MintegralAdapter.getBannerView(adapter));
        activity.runOnUiThread(new BannerLoadedTask(this));
    }

    @Override
    public void a(String errorCode) {
        activity.runOnUiThread(new BannerErrorTask(this, errorCode));
    }

    @Override
    public void b() {
        Logger.error("onLogImpression", "code:IonLogImpression");
    }

    @Override
    public void c() {
        activity.runOnUiThread(new BannerClickTask(this));
    }

    @Override
    public void d() {
    }

    @Override
    public void e() {
    }

    @Override
    public void f() {
    }

    @Override
    public void g() {
        // 先释放当前banner再通知上层
        if (MintegralAdapter.getBannerView(adapter) != null) {
            MintegralAdapter.getBannerView(adapter).b();
        }
        activity.runOnUiThread(new BannerDismissTask(this));
    }
}
