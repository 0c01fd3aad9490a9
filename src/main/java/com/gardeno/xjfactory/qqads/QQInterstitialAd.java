/*
 * Loads a unified interstitial ad for a slot id and shows it as soon as the SDK reports it
 * received. init must run first to set the activity and the shared listener. loadAd then discards
 * any earlier ad and starts a new load, and onADReceive calls show on whatever ad the static field
 * holds at that moment. Every other callback only logs.
 */
package com.gardeno.xjfactory.qqads;

import android.util.Log;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.gardeno.xjfactory.AppActivity;

public class QQInterstitialAd implements UnifiedInterstitialADListener {
    private static UnifiedInterstitialAD interstitialAD;
    private static AppActivity activity;

    // Called by AppActivity before the game script calls loadAd.
    public static void init(AppActivity appActivity) {
        activity = appActivity;
        listener = new QQInterstitialAd();
    }

    @Override
    public void onADReceive() {
        Log.e(TAG, "onADReceive 插屏2.0广告加载完毕，此回调后才可以调用 show 方法");
        // The ad is shown from this callback and not from loadAd, because only here has the load
        // finished; interstitialAD is the most recent ad that loadAd created.
        interstitialAD.show();
    }

    /***
     * 视频素材下载完成
     */
    @Override
    public void onVideoCached() {
        Log.e(TAG, "onVideoCached 插屏2.0视频广告，视频素材下载完成");
    }

    /***
     * 广告曝光时回调
     */
    @Override
    public void onADExposure() {
        Log.e(TAG, "onADExposure: 插屏2.0广告曝光时回调");
    }

    /***
     * 广告点击时回调
     */
    @Override
    public void onADClicked() {
        Log.e(TAG, "onADClicked: 插屏2.0广告点击时回调");
    }

    @Override
    public void onADLeftApplication() {
        Log.e(TAG, "onADLeftApplication: 插屏2.0广告点击离开应用时回调");
    }

    @Override
    public void onADOpened() {
        Log.e(TAG, "onADOpened 插屏2.0广告展开时回调");
    }

    @Override
    public void onADClosed() {

        Log.e(TAG, "onADClosed: 插屏2.0广告关闭时回调");
    }

    /***
     * 广告加载失败
     *
     * @param adError 用于获取加载失败原因
     */
    @Override
    public void onNoAD(AdError adError) {
        Log.e(TAG, "onNoAD: 广告加载失败" + adError);
    }

    public static void loadAd(String id) {
        // The earlier ad is closed and destroyed before it is replaced, which keeps a single
        // interstitial alive; the field is cleared before the new constructor runs.
        if (interstitialAD != null) {
            interstitialAD.close();
            interstitialAD.destroy();
            interstitialAD = null;
        }
        Log.e(TAG, "LoadAd: " + id);
        interstitialAD = new UnifiedInterstitialAD(activity, id, listener);
        interstitialAD.loadAD();
    }

    private static QQInterstitialAd listener;
    private static String TAG = "QQInsertADCtrl";
}
