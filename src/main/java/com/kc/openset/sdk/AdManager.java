/*
 * AdManager connects the OpenDsp ad SDK to this SDK's own listener interfaces for splash, banner,
 * insert, reward video, full-screen video and information-flow ads. Each show method first reports
 * a request event with a per-format type number, then starts the matching OD component with a
 * listener. That listener reposts the SDK's callbacks onto the activity's UI thread, reports a
 * matching track event or an error log, and then calls the caller's listener or ErrorListener.
 * Reward and full-screen video can either play as soon as they load or wait, keyed by a "_load"
 * preference entry, until showLoadedReward or showLoadedFullScreenVideo is called. The init method
 * hands the app key to OpenDsp and copies the logger's debug flag into it.
 */
package com.kc.openset.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.kc.openset.InformationListener;
import com.kc.openset.OSETListener;
import com.kc.openset.VideoListener;
import com.kc.openset.net.TrackReporter;
import com.kc.openset.util.Logger;
import com.kc.openset.util.PrefsHelper;
import com.kc.openset.util.RewardTokenUtil;
import com.od.OpenDsp;
import com.od.banner.ODBannerView;
import com.od.dialog.ODInsertView;
import com.od.information.ODInformation;
import com.od.reward.ODFullScreenVideo;
import com.od.reward.ODRewardVideo;
import com.od.splash.ODSplash;
import com.od.util.ODFileProvider;
import com.od.util.ODInformationListener;
import com.od.util.ODListener;
import com.od.util.ODVideoListener;

import java.io.File;
import java.util.List;

/**
 * 广告管理类
 * */
public class AdManager {
    /**
     * Holds the instance that getInstance returns; the field is public and non-final, so code
     * outside this class can also replace it.
     */
    public static AdManager instance;

    /**
     * 单例模式
     */
    public static AdManager getInstance() {
        // The instance is created on the first call rather than when the class loads.
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * 展示开屏广告
     *
     * @param activity        当前页面
     * @param oSetSplashId    广告位id
     * @param requestId       请求id
     * @param splashContainer 开屏容器
     * @param oSetAdxId       adx广告位id
     * @param osetListener    对外回调
     * @param errorListener   失败回调
     */

    public void showSplash(final Activity activity, final String oSetSplashId, final String requestId, final ViewGroup splashContainer, String oSetAdxId, final OSETListener osetListener, final ErrorListener errorListener) {
        // The request event goes out before the SDK is asked for an ad, so each attempt is counted
        // even when no ad ever arrives.
        final String trackUrl = "http://track.adsdk.example/track/event/request";
        // Type 0 is the number this method sends with every splash event, so the request, success,
        // impression, click, close and error reports of one call share it.
        final int type = 0;
        // Arguments are the event endpoint, a context, the caller's request id, this SDK's slot
        // id, the type number and the source label; the later events in this method repeat the
        // same values.
        TrackReporter.trackEvent(trackUrl, activity, requestId, oSetSplashId, type, "opendsp");
        // The OD slot id goes to ODSplash, which draws into splashContainer; the slot id and
        // request id here are used only for tracking.
        ODSplash.getInstance().showSplash(activity, splashContainer, oSetAdxId, new ODListener() {

            // Each override posts its work with runOnUiThread, so the tracker and the caller's
            // listener run on the UI thread whichever thread the SDK calls from.
            @Override
            public void onShow() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The splash listener has no separate load callback, so onShow reports
                        // request_success and then imp in that order before the caller hears
                        // onShow.
                        TrackReporter.trackEvent("http://track.adsdk.example/track/event/request_success", activity, requestId, oSetSplashId, type, "opendsp");
                        TrackReporter.trackEvent("http://track.adsdk.example/track/event/imp", activity, requestId, oSetSplashId, type, "opendsp");
                        osetListener.onShow();
                    }
                });
            }

            @Override
            public void onClick() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TrackReporter.trackEvent("http://track.adsdk.example/track/event/click", activity, requestId, oSetSplashId, type, "opendsp");
                        osetListener.onClick();
                    }
                });

            }

            // A close is tracked before osetListener.onClose, so the event is sent even if the
            // caller's handler throws.
            @Override
            public void onClose() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TrackReporter.trackEvent("http://track.adsdk.example/track/event/close", activity, requestId, oSetSplashId, type, "opendsp");
                        osetListener.onClose();
                    }
                });

            }

            // Failures take the code and message from the SDK; the code is tracked and logged, and
            // the caller gets only a bare onError.
            @Override
            public void onNo(final int code, final String msg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The int code is turned into text by string concatenation, so code 40 is
                        // sent as "40" and logged below as "code:S40".
                        TrackReporter.trackError("http://track.adsdk.example/error/log", activity, requestId, oSetSplashId, type, "opendsp", "" + code);
                        Logger.error("showSplashError", "code:S" + code + "---message:" + msg);
                        // ErrorListener.onError takes no arguments, so the caller learns only that
                        // this source failed; the code survives only in the error report and the
                        // log.
                        errorListener.onError();
                    }
                });

            }
        });

    }

    /**
     * 展示激励视频广告
     *
     * @param activity
     * @param isVerify          是否校验激励广告
     * @param requestId         请求id
     * @param oSetAdxRewardId   adx广告ID
     * @param oSetRewardId      广告聚合平台ID
     * @param isStandard        为0时加载完成后直接展示
     * @param videoListener     供外部调用的激励广告回调接口
     * @param errorListener     提供给外部失败状态回调
     */
    public void showReward(final Activity activity, final boolean isVerify, final String requestId, String oSetAdxRewardId, final String oSetRewardId, final int isStandard, final VideoListener videoListener, final ErrorListener errorListener) {
        // The request event carries type 4 and the aggregation slot id, while the OD slot id goes
        // only to ODRewardVideo below.
        final String trackUrl = "http://track.adsdk.example/track/event/request";
        final int type = 4;
        TrackReporter.trackEvent(trackUrl, activity, requestId, oSetRewardId, type, "opendsp");
        // No activity is passed here; the activity is supplied later, when showAd is called either
        // from onLoad or from showLoadedReward.
        ODRewardVideo.getInstance().showReward(oSetAdxRewardId, new ODVideoListener() {
            @Override
            public void onClick() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TrackReporter.trackEvent("http://track.adsdk.example/track/event/click", activity, requestId, oSetRewardId, type, "opendsp");
                        videoListener.onClick();
                    }
                });
            }

            @Override
            public void onClose() {
                // The close event is tracked first, and the verification and caller callback
                // follow in a nested post.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TrackReporter.trackEvent("http://track.adsdk.example/track/event/close", activity, requestId, oSetRewardId, type, "opendsp");
                        // Activity.runOnUiThread runs the Runnable at once when called on the UI
                        // thread, so this nested post runs right after the close event instead of
                        // being queued.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // With isVerify set, a reward verification request goes out with
                                // the request id before the caller gets the token; onVideoEnd
                                // sends the same request, so a video played to the end and then
                                // closed sends it once from each callback.
                                if (isVerify) {
                                    TrackReporter.sendRewardVerify("http://api.adsdk.example/reward/input/", requestId);
                                }
                                // The token comes from RewardTokenUtil for this request id and is
                                // handed to the caller's onClose.
                                videoListener.onClose(RewardTokenUtil.getToken(requestId));
                            }
                        });
                    }
                });
            }

            @Override
            public void onLoad() {
                // Load is the point where the reward is ready to play, so request_success is
                // reported here and not in onShow.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TrackReporter.trackEvent("http://track.adsdk.example/track/event/request_success", activity, requestId, oSetRewardId, type, "opendsp");
                        // With isStandard 0 the ad plays at once and the caller never gets onLoad;
                        // otherwise it must call showLoadedReward itself.
                        if (isStandard == 0) {
                            ODRewardVideo.getInstance().showAd(activity);
                        } else {
                            // Before onLoad the slot id with "_load" appended is stored under the
                            // source label, so slot "r1" gets key "r1_load".
                            PrefsHelper.putString(activity, oSetRewardId + "_load", "opendsp");
                            videoListener.onLoad();
                        }
                    }
                });
            }

            @Override
            public void onNo(final int code, final String msg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TrackReporter.trackError("http://track.adsdk.example/error/log", activity, requestId, oSetRewardId, type, "opendsp", "" + code);
                        Logger.error("showRewardError", "code:S" + code + "---message:" + msg);
                        errorListener.onError();
                    }
                });
            }

            @Override
            public void onShow() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the impression is tracked on show, since request_success was
                        // already reported in onLoad; the caller then receives onShow and
                        // onVideoStart together.
                        TrackReporter.trackEvent("http://track.adsdk.example/track/event/imp", activity, requestId, oSetRewardId, type, "opendsp");
                        videoListener.onShow();
                        videoListener.onVideoStart();
                    }
                });
            }

            @Override
            public void onVideoEnd() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This is the same verification rule as in onClose, applied when the video
                        // reaches its end.
                        if (isVerify) {
                            TrackReporter.sendRewardVerify("http://api.adsdk.example/reward/input/", requestId);
                        }
                        // The caller receives the same RewardTokenUtil token as onClose passes,
                        // looked up again by request id.
                        videoListener.onVideoEnd(RewardTokenUtil.getToken(requestId));
                    }
                });
            }

            // A skip is neither tracked nor passed on, so the caller sees only the close that
            // follows it.
            @Override
            public void onVideoSkip() {

            }

        });
    }

    /**
     * 展示全屏视频广告
     *
     * @param activity
     * @param requestId         请求id
     * @param oSetAdxVideoId    adx广告ID
     * @param oSetVideoId       广告聚合平台ID
     * @param isStandard        为0时加载完成后直接展示
     * @param videoListener     供外部调用的视频广告回调接口
     * @param errorListener     提供给外部失败状态回调
     */
    public void showFullScreenVideo(final Activity activity, final String requestId, String oSetAdxVideoId, final String oSetVideoId, final int isStandard, final VideoListener videoListener, final ErrorListener errorListener) {
        // Full-screen video uses type 3 as a literal, and the listener class repeats that number
        // in every event it reports.
        final String trackUrl = "http://track.adsdk.example/track/event/request";
        TrackReporter.trackEvent(trackUrl, activity, requestId, oSetVideoId, 3, "opendsp");
        // State is kept in FullScreenVideoListener fields instead of captured finals; the listener
        // does the tracking and the load-or-show choice.
        ODFullScreenVideo.getInstance().showFullScreenVideo(oSetAdxVideoId, new FullScreenVideoListener(this, activity, videoListener, requestId, oSetVideoId, isStandard, errorListener));
    }

    /**
     * 展示已加载的激励视频广告
     *
     * @param activity
     */
    public void showLoadedReward(Activity activity) {
        // This plays whatever ODRewardVideo currently holds, and pairs with a showReward call
        // whose isStandard was not 0.
        ODRewardVideo.getInstance().showAd(activity);
    }

    /**
     * 展示已加载的全屏视频广告
     *
     * @param activity
     */
    public void showLoadedFullScreenVideo(Activity activity) {
        // This pairs with a showFullScreenVideo call whose isStandard was not 0. It shows whatever
        // ODFullScreenVideo currently holds.
        ODFullScreenVideo.getInstance().showAd(activity);
    }

    /**
     * 展示banner广告
     *
     * @param activity
     * @param oSetBannerId
     * @param oSetRequestId
     * @param container
     * @param oSetAdxBannerId
     * @param osetListener    对外回调
     * @param errorListener
     */
    public void showBanner(final Activity activity, final String oSetBannerId, final String oSetRequestId, ViewGroup container, String oSetAdxBannerId, final OSETListener osetListener, final ErrorListener errorListener) {
        // Banner follows the same pattern as splash, with type 1 and the caller's request id
        // passed in as oSetRequestId.
        final String trackUrl = "http://track.adsdk.example/track/event/request";
        final int type = 1;
        TrackReporter.trackEvent(trackUrl, activity, oSetRequestId, oSetBannerId, type, "opendsp");
        // ODBannerView draws into the given container; the container is not kept or used anywhere
        // else in this class.
        ODBannerView.getInstance().showBanner(activity, container, oSetAdxBannerId, new ODListener() {
            @Override
            public void onShow() {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Banner, like splash, has no load callback, so one onShow reports
                        // request_success and then imp.
                        TrackReporter.trackEvent("http://track.adsdk.example/track/event/request_success", activity, oSetRequestId, oSetBannerId, type, "opendsp");
                        TrackReporter.trackEvent("http://track.adsdk.example/track/event/imp", activity, oSetRequestId, oSetBannerId, type, "opendsp");
                        osetListener.onShow();
                    }
                });

            }

            @Override
            public void onClick() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TrackReporter.trackEvent("http://track.adsdk.example/track/event/click", activity, oSetRequestId, oSetBannerId, type, "opendsp");
                        osetListener.onClick();
                    }
                });

            }

            @Override
            public void onClose() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TrackReporter.trackEvent("http://track.adsdk.example/track/event/close", activity, oSetRequestId, oSetBannerId, type, "opendsp");
                        osetListener.onClose();
                    }
                });

            }

            @Override
            public void onNo(final int code, final String msg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The banner failure is tracked with type 1 and logged under its own tag,
                        // showBannerError.
                        TrackReporter.trackError("http://track.adsdk.example/error/log", activity, oSetRequestId, oSetBannerId, type, "opendsp", "" + code);
                        Logger.error("showBannerError", "code:S" + code + "---message:" + msg);
                        errorListener.onError();
                    }
                });
            }
        });

    }

    /**
     * 展示插屏广告
     *
     * @param activity
     * @param oSetInsertId
     * @param oSetRequestId
     * @param oSetAdxInsertId
     * @param osetListener    对外回调
     * @param errorListener
     */
    public void showInsert(final Activity activity, final String oSetInsertId, final String oSetRequestId, String oSetAdxInsertId, final OSETListener osetListener, final ErrorListener errorListener) {
        // Insert uses type 2 and takes no container, since only the activity is passed to
        // ODInsertView.
        final String trackUrl = "http://track.adsdk.example/track/event/request";
        final int type = 2;
        TrackReporter.trackEvent(trackUrl, activity, oSetRequestId, oSetInsertId, type, "opendsp");
        ODInsertView.getInstance().showInsert(activity, oSetAdxInsertId, new ODListener() {
            @Override
            public void onShow() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The same success-then-impression pair as splash and banner is sent when
                        // the insert ad shows.
                        TrackReporter.trackEvent("http://track.adsdk.example/track/event/request_success", activity, oSetRequestId, oSetInsertId, type, "opendsp");
                        TrackReporter.trackEvent("http://track.adsdk.example/track/event/imp", activity, oSetRequestId, oSetInsertId, type, "opendsp");
                        osetListener.onShow();
                    }
                });

            }

            @Override
            public void onClick() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TrackReporter.trackEvent("http://track.adsdk.example/track/event/click", activity, oSetRequestId, oSetInsertId, type, "opendsp");
                        osetListener.onClick();
                    }
                });

            }

            @Override
            public void onClose() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TrackReporter.trackEvent("http://track.adsdk.example/track/event/close", activity, oSetRequestId, oSetInsertId, type, "opendsp");
                        osetListener.onClose();
                    }
                });

            }

            @Override
            public void onNo(final int code, final String msg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The insert failure is tracked with type 2 and logged under
                        // showInsertError.
                        TrackReporter.trackError("http://track.adsdk.example/error/log", activity, oSetRequestId, oSetInsertId, type, "opendsp", "" + code);
                        Logger.error("showInsertError", "code:S" + code + "---message:" + msg);
                        errorListener.onError();
                    }
                });
            }

        });

    }

    /**
     * 展示信息流广告
     *
     * @param activity
     * @param oSetRequestId
     * @param oSetInformationId
     * @param adNumber
     * @param oSetAdxInformationId
     * @param adWidth
     * @param informationListener
     * @param errorListener
     */
    public void showInformation(final Activity activity, String oSetRequestId, final String oSetInformationId, int adNumber, String oSetAdxInformationId, int adWidth, final InformationListener informationListener, final ErrorListener errorListener) {
        // Information-flow requests use type 5; adNumber and adWidth go unchanged to
        // ODInformation.
        final String trackUrl = "http://track.adsdk.example/track/event/request";
        TrackReporter.trackEvent(trackUrl, activity, oSetRequestId, oSetInformationId, 5, "opendsp");
        // All callback work is delegated to InformationAdListener, which keeps the request id,
        // slot id and both listeners for later events.
        ODInformation.getInstance().showInformation(activity, adNumber, oSetAdxInformationId, adWidth, new InformationAdListener(activity, oSetRequestId, oSetInformationId, informationListener, errorListener));
    }

    /**
     * @param ctx    上下文
     * @param appKey adx的appkey
     */
    public void init(Context ctx, String appKey) {
        // The app key goes to OpenDsp first, and then the debug flag is set from Logger.isDebug as
        // it stands at this moment.
        OpenDsp.init(ctx, appKey);
        OpenDsp.setIsDebug(Logger.isDebug());
        Logger.info("osetInit", "初始化adx完成");
    }

    /**
     * 检查odfileprovider是否配置正确
     */
    public boolean checkFileProvider(Context context, File file) {
        // Asking ODFileProvider for a URI under the expected authority tests the manifest setup;
        // the URI itself is thrown away.
        try {
            // The authority is the package name followed by ".odfileprovider", so package
            // "com.demo" needs authority "com.demo.odfileprovider".
            ODFileProvider.getUriForFile(context, context.getPackageName() + ".odfileprovider", file);
            return true;
        } catch (Exception e) {
            Logger.error("initError", "请检查dsp需要配置的odfileprovider是否正确");
        }
        return false;
    }

    /**
     * 全屏视频广告回调
     */
    class FullScreenVideoListener implements ODVideoListener {

        /**
         * 请求id
         */
        protected String oSetRequestId;
        /**
         * 广告位id
         */
        protected String oSetVideoId;
        /***
         * 对外调用的视频广告回调
         */
        protected VideoListener videoListener;
        /**
         * 展示广告的页面
         */
        protected Activity activity;
        /**
         * 为0时加载完成后直接展示
         */
        protected int isStandard;

        /**
         * 供外部调用的错误回调
         */
        protected ErrorListener errorListener;


        /**
         * 广告类构造器
         *
         * @param activity
         * @param videoListener   对外回调
         * @param oSetRequestId
         * @param oSetVideoId
         * @param isStandard
         * @param errorListener
         */
        protected FullScreenVideoListener(AdManager adManager, final Activity activity, VideoListener videoListener, final String oSetRequestId, final String oSetVideoId, int isStandard, ErrorListener errorListener) {
            // The constructor only copies its arguments into fields; the AdManager argument is not
            // stored.
            this.activity = activity;
            this.videoListener = videoListener;
            this.oSetRequestId = oSetRequestId;
            this.oSetVideoId = oSetVideoId;
            this.isStandard = isStandard;
            this.errorListener = errorListener;
        }


        /**
         * Only the impression is tracked here, since request_success is sent in onLoad.
         */
        @Override
        public void onShow() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TrackReporter.trackEvent("http://track.adsdk.example/track/event/imp", activity, oSetRequestId, oSetVideoId, 3, "opendsp");
                    videoListener.onShow();
                    videoListener.onVideoStart();
                }
            });

        }

        @Override
        public void onClick() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TrackReporter.trackEvent("http://track.adsdk.example/track/event/click", activity, oSetRequestId, oSetVideoId, 3, "opendsp");
                    videoListener.onClick();
                }
            });

        }

        @Override
        public void onClose() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TrackReporter.trackEvent("http://track.adsdk.example/track/event/close", activity, oSetRequestId, oSetVideoId, 3, "opendsp");
                    // Unlike the reward close, no token or verification is involved, and the
                    // caller receives an empty string.
                    videoListener.onClose("");

                }
            });

        }

        /**
         * Video end is not tracked; the caller gets onVideoEnd with an empty string in place of a
         * token.
         */
        @Override
        public void onVideoEnd() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videoListener.onVideoEnd("");
                }
            });

        }

        @Override
        public void onVideoSkip() {

        }

        /**
         * Failures are tracked with type 3, logged under showFullScreenError, and reported as a
         * bare onError.
         */
        @Override
        public void onNo(final int code, final String msg) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    TrackReporter.trackError("http://track.adsdk.example/error/log", activity, oSetRequestId, oSetVideoId, 3, "opendsp", "" + code);
                    Logger.error("showFullScreenError", "code:S" + code + "---message:" + msg);
                    errorListener.onError();
                }
            });

        }

        @Override
        public void onLoad() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TrackReporter.trackEvent("http://track.adsdk.example/track/event/request_success", activity, oSetRequestId, oSetVideoId, 3, "opendsp");
                    // Same rule as in showReward. The tracking type is always 3 in this class.
                    if (isStandard == 0) {
                        ODFullScreenVideo.getInstance().showAd(activity);
                    } else {
                        // The key is the full-screen slot id with "_load" appended, so slot "v1"
                        // gets key "v1_load", written before the caller's onLoad.
                        PrefsHelper.putString(activity, oSetVideoId + "_load", "opendsp");
                        videoListener.onLoad();
                    }

                }
            });
        }
    }


    /**
     * 信息流广告回调包装类
     */
    class InformationAdListener implements ODInformationListener {
        private final Activity activity;
        private final String oSetInformationId;
        private final InformationListener informationListener;
        private final String oSetRequestId;
        private final ErrorListener errorListener;

        /**
         * The constructor only copies its arguments; the inner task classes read these fields from
         * the enclosing instance.
         */
        public InformationAdListener(final Activity activity, final String oSetRequestId, final String oSetInformationId, final InformationListener informationListener, ErrorListener errorListener) {
            this.activity = activity;
            this.oSetRequestId = oSetRequestId;
            this.oSetInformationId = oSetInformationId;
            this.informationListener = informationListener;
            this.errorListener = errorListener;
        }

        @Override
        public void loadSuccess(final List<View> list) {
            // The list is handed to SuccessTask, which tags each view before the caller sees any
            // of them.
            activity.runOnUiThread(new SuccessTask(list));
        }

        /**
         * Video playback errors are neither tracked nor passed to the caller or to errorListener.
         */
        @Override
        public void onVideoPlayError(View view, String code, String msg) {

        }

        @Override
        public void onShow(final View view) {
            activity.runOnUiThread(new ShowTask(view));
        }

        @Override
        public void onClick(final View view) {
            activity.runOnUiThread(new ClickTask(view));
        }


        @Override
        public void onClose(final View view) {
            activity.runOnUiThread(new CloseTask(view));
        }

        @Override
        public void onError(final String code, final String msg) {
            activity.runOnUiThread(new ErrorTask(code, msg));
        }


        /**
         * An impression is tracked for each view that reports onShow, so three shown ads send
         * three imp events.
         */
        public class ShowTask implements Runnable {
            private final View view;

            public ShowTask(View view) {
                this.view = view;
            }

            @Override
            public void run() {
                TrackReporter.trackEvent("http://track.adsdk.example/track/event/imp", activity, oSetRequestId, oSetInformationId, 5, "opendsp");
                informationListener.onShow(view);
            }
        }

        /**
         * The marker key is the request id followed by the view's tag, so request "abc" and tag
         * "2" give key "abc2".
         */
        public class ClickTask implements Runnable {
            private final View view;

            public ClickTask(View view) {
                this.view = view;
            }

            @Override
            public void run() {
                // 每条广告只上报一次点击
                if (PrefsHelper.getString(activity, oSetRequestId + view.getTag().toString()).equals("")) {
                    // Any non-empty marker would do, since the check above only compares the
                    // stored value with the empty string.
                    PrefsHelper.putString(activity, oSetRequestId + view.getTag().toString(), "aa");
                    TrackReporter.trackEvent("http://track.adsdk.example/track/event/click", activity, oSetRequestId, oSetInformationId, 5, "opendsp");
                }
                // The caller's onClick runs on every click, including repeat clicks that were not
                // tracked.
                informationListener.onClick(view);
            }
        }


        /**
         * A close is tracked for each view separately before the caller's onClose gets that view.
         */
        private class CloseTask implements Runnable {
            private final View view;

            public CloseTask(View view) {
                this.view = view;
            }

            @Override
            public void run() {
                TrackReporter.trackEvent("http://track.adsdk.example/track/event/close", activity, oSetRequestId, oSetInformationId, 5, "opendsp");
                informationListener.onClose(view);
            }
        }

        private class ErrorTask implements Runnable {

            private final String code;
            private final String msg;

            public ErrorTask(String code, String msg) {
                this.code = code;
                this.msg = msg;
            }

            @Override
            public void run() {
                // The code here is already a String; the concatenation only turns a null code into
                // the text "null".
                TrackReporter.trackError("http://track.adsdk.example/error/log", activity, oSetRequestId, oSetInformationId, 5, "opendsp", "" + code);
                Logger.error("showInformationError", "code:S" + code + "--message:" + msg);
                // As with the other formats, the caller's error callback gets no code or message.
                errorListener.onError();
            }
        }

        /**
         * Runs once per loaded batch and prepares the views before the caller receives them.
         */
        private class SuccessTask implements Runnable {
            private final List<View> list;

            public SuccessTask(List<View> list) {
                this.list = list;
            }

            @Override
            public void run() {
                // request_success is sent once for the whole batch, whatever its size, and is
                // still sent when the list is empty.
                TrackReporter.trackEvent("http://track.adsdk.example/track/event/request_success", activity, oSetRequestId, oSetInformationId, 5, "opendsp");
                // 以下标作为每条广告的tag，用于点击去重
                for (int i = 0; i < list.size(); i++) {
                    // Tags are set before onLoad so every view already has one when ClickTask
                    // reads it; a batch of three gets tags "0", "1" and "2".
                    list.get(i).setTag("" + i);
                }
                informationListener.onLoad(list);
            }
        }
    }


}
