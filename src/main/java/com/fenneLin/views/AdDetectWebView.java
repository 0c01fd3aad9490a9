package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.fenneLin.database.AppConfig;
import com.fenneLin.net.FileNameUtils;
import com.fenneLin.net.HttpClient;
import com.fenneLin.net.HttpRequest;
import com.fenneLin.database.LoginState;
import com.fenneLin.utils.DrawableUtils;

/**
 * 广告检测WebView
 * 使用 CommonWebView 实现广告 JS 注入、扫描、截图分析与上报
 */
public class AdDetectWebView extends CommonWebView {
    private AdDetectWebView.AdHandler handler = new AdDetectWebView.AdHandler(this);

    private List<AdDetectWebView.AdItem> pendingAds = new ArrayList<>();
    private RectF visibleRect = new RectF();
    private float scrollOffset;
    private float viewportHeight;
    private boolean printLog = false;

    public AdDetectWebView(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        if (getLayoutParams() == null) {
            int width = DrawableUtils.getScreenWidth(getContext());
            int height = DrawableUtils.getScreenHeight(getContext());
            setLayoutParams(new ViewGroup.LayoutParams(width, height));
            measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            layout(0, 0, width, height);
        }
    }

    private void reportAdState(AdParams params) {
        long timestamp = System.currentTimeMillis() / 1000L;
        String url = LoginState.getBaseUrl() + "/api/ad/noadcheck/report?" + "product=" + params.getPid() + "&adChannalCode="
                + params.getChannelCode() + "&dps=" + params.getDsp() + "&asId=" + params.getAdId() + "&state=" + params.getState()
                + "&t=" + timestamp + "&cc=" + FileNameUtils.sign(params.getChannelCode() + params.getAdId() + params.getState() + timestamp);
        HttpRequest request = new HttpRequest(url, null);
        HttpClient.getInstance().execute(request);
    }

    private void checkBlankAd(AdDetectWebView.AdItem item) {
        try {
            int state = 1;
            if (item.getRect().isEmpty()) {
                if (printLog) {
                    Toast.makeText(AppConfig.getContext(), "广告加载失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Bitmap bitmap = Bitmap.createBitmap(getWidth(), (int)(item.getRect().height() * getScale()), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                canvas.save();
                canvas.translate(0.0F, (scrollOffset - item.getRect().top) * getScale());
                draw(canvas);
                canvas.restore();

                int bgColor = Color.WHITE;
                int leftPixel = bitmap.getPixel(0, bitmap.getHeight() / 2);
                int rightPixel = bitmap.getPixel(bitmap.getWidth() - 1, bitmap.getHeight() / 2);
                if (leftPixel == rightPixel) {
                    bgColor = leftPixel;
                }

                int marginLeft = (int)(20.0F * getScale());
                int marginTop = (int)(10.0F * getScale());
                int width = (int)(bitmap.getWidth() - 40.0F * getScale());
                int height = (int)(bitmap.getHeight() - 20.0F * getScale());

                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, marginLeft, marginTop, width, height);
                int blankCount = 0;
                for (int pixel : pixels) {
                    if (pixel == bgColor) {
                        blankCount++;
                    }
                }

                if (printLog) {
                    Paint paint = new Paint();
                    paint.setColor(Color.RED);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(DrawableUtils.dpToPx(3.0F));
                    canvas.drawRect(new RectF(marginLeft, marginTop, marginLeft + width, marginTop + height), paint);
                    FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/offscreen_" + item.getParams().getAdId() + "_" + System.currentTimeMillis() / 1000L + ".jpg");
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                }

                if ((double) blankCount / pixels.length > 0.95) {
                    state = 2;
                    if (printLog) {
                        Toast.makeText(AppConfig.getContext(), "白屏广告", Toast.LENGTH_SHORT).show();
                    }
                } else if (printLog) {
                    Toast.makeText(AppConfig.getContext(), "正常广告", Toast.LENGTH_SHORT).show();
                    state = 0;
                } else {
                    state = 0;
                }

                bitmap.recycle();
            }

            item.getParams().setState(state);
            reportAdState(item.getParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        handler.sendEmptyMessageDelayed(AdDetectWebView.AdHandler.MSG_SCAN_TIMEOUT, (long)(Math.random() * 2000.0 + 1000.0));
    }

    private void releaseWebView() {
        try {
            handler.detach();
            stopLoading();
            getSettings().setJavaScriptEnabled(false);
            clearHistory();
            clearView();
            removeAllViews();
            freeMemory();
            destroy();
        } catch (Throwable ignore) {
        }
    }

    private void injectScript() {
        loadUrl("javascript:" + LoginState.adScript);
    }

    private void scanNextAd() {
        if (pendingAds.size() <= 0) {
            handler.sendEmptyMessageDelayed(AdDetectWebView.AdHandler.MSG_FINISH, 1000L);
        } else {
            if (visibleRect.isEmpty()) {
                visibleRect.set(0.0F, 0.0F, getWidth() / getScale(), getHeight() / getScale());
                scrollOffset = 0.0F;
            }

            AdDetectWebView.AdItem item = pendingAds.remove(0);
            if (!visibleRect.contains(new RectF(item.getRect().left, item.getRect().top, item.getRect().right, item.getRect().bottom))) {
                scrollOffset = item.getRect().top - visibleRect.height() / 2.0F;
                if (scrollOffset + visibleRect.height() >= viewportHeight) {
                    scrollOffset = viewportHeight - visibleRect.height();
                }
                scrollOffset = Math.max(0.0F, scrollOffset);
                visibleRect.offsetTo(0.0F, scrollOffset);

                loadUrl(String.format("javascript:" + LoginState.scrollScript, String.valueOf(scrollOffset)));
            }

            Message msg = Message.obtain(handler, AdDetectWebView.AdHandler.MSG_DO_SCAN, item);
            handler.sendMessageDelayed(msg, 2000L);
        }
    }

    private void closeAndFinish() {
        releaseWebView();
        if (getParent() != null) {
            ((Activity)getContext()).finish();
        }
    }

    @Override
    protected void initSettings() {
        super.initSettings();
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setSaveFormData(true);
        getSettings().setSavePassword(true);
        getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getSettings().setDisplayZoomControls(false);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        }

        getSettings().setAppCacheEnabled(true);
        getSettings().setDatabaseEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setLongClickable(true);
        setScrollbarFadingEnabled(true);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        setDrawingCacheEnabled(true);

        setOverrideDownload(false);

        setWebViewClient(new CommonWebView.CommonWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(AdDetectWebView.AdHandler.MSG_INJECT_TIMEOUT, (long)(Math.random() * 10000.0 + 10000.0));
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                handler.removeCallbacksAndMessages(null);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return !url.startsWith("http://") && !url.startsWith("https://");
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @JavascriptInterface
    public void getIframes(String jsonArray, int height) {
        try {
            viewportHeight = height;
            pendingAds.clear();
            JSONArray array = new JSONArray(jsonArray);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject obj = array.getJSONObject(i);
                    JSONObject rectObj = obj.optJSONObject("rect");
                    if (rectObj != null) {
                        float left = (float) rectObj.optDouble("left", 0.0);
                        float top = (float) rectObj.optDouble("top", 0.0);
                        float right = (float) rectObj.optDouble("right", 0.0);
                        float bottom = (float) rectObj.optDouble("bottom", 0.0);
                        RectF r = new RectF(left, top, right, bottom);
                        JSONObject paramsObj = obj.optJSONObject("params");
                        if (paramsObj != null) {
                            AdParams params = new AdParams();
                            params.setPid(paramsObj.optString("pid", null));
                            params.setAdId(paramsObj.optString("ad_id", null));
                            params.setChannelCode(paramsObj.optString("channalCode", null));
                            params.setDsp(paramsObj.optString("dsp", null));
                            AdDetectWebView.AdItem item = new AdDetectWebView.AdItem();
                            item.setParams(params);
                            item.setRect(r);
                            pendingAds.add(item);
                        }
                    }
                }

                if (pendingAds.size() > 0) {
                    handler.sendEmptyMessageDelayed(AdDetectWebView.AdHandler.MSG_SCAN_TIMEOUT, 1000L);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        handler.sendEmptyMessage(AdDetectWebView.AdHandler.MSG_FINISH);
    }

    @Override
    @JavascriptInterface
    public int getWebViewEnvironment() {
        return 2;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setPrintLog(boolean printLog) {
        this.printLog = printLog;
    }

    private static class AdHandler extends Handler {
        public static final int MSG_INJECT_TIMEOUT = 1;
        public static final int MSG_FINISH = 2;
        public static final int MSG_SCAN_TIMEOUT = 3;
        public static final int MSG_DO_SCAN = 4;
        private AdDetectWebView owner;

        public AdHandler(AdDetectWebView ownerWebView) {
            this.owner = ownerWebView;
        }

        public void detach() {
            owner = null;
            removeCallbacksAndMessages(null);
        }

        @Override
        public void handleMessage(Message msg) {
            AdDetectWebView webView = owner;
            if (webView == null) {
                return;
            }

            switch (msg.what) {
                case MSG_INJECT_TIMEOUT:
                    webView.injectScript();
                    break;
                case MSG_FINISH:
                    webView.closeAndFinish();
                    break;
                case MSG_SCAN_TIMEOUT:
                    webView.scanNextAd();
                    break;
                case MSG_DO_SCAN:
                    webView.checkBlankAd((AdDetectWebView.AdItem) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    private static class AdItem {
        private RectF rect;
        private AdDetectWebView.AdParams params;

        public void setRect(RectF rect) {
            this.rect = rect;
        }

        public RectF getRect() {
            return rect;
        }

        public AdDetectWebView.AdParams getParams() {
            return params;
        }

        public void setParams(AdDetectWebView.AdParams params) {
            this.params = params;
        }
    }

    private static class AdParams {
        private String pid;
        private String adId;
        private String channelCode;
        private String dsp;
        private int state = 0;

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getPid() {
            return pid;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public String getAdId() {
            return adId;
        }

        public void setChannelCode(String channelCode) {
            this.channelCode = channelCode;
        }

        public String getChannelCode() {
            return channelCode;
        }

        public void setDsp(String dsp) {
            this.dsp = dsp;
        }

        public String getDsp() {
            return dsp;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }
}
