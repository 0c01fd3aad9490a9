package com.fenneLin.views;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.fenneLin.adMgr.AdWebViewDelegate;

public class WebViewDelegate{
    public static class AdInfo implements Parcelable {
        private String sourceId;
        private String clickUrl;
        private String imageUrl;
        private List<String> imageList;
        private String desc;
        private String actionUrl;
        private String trackUrl;
        private String extra;
        private String extra2;
        private int type;
        private Bitmap icon;
        private String coverUrl;
        private String linkUrl;
        private String footer;
        private String label;

        public static final Parcelable.Creator<AdInfo> CREATOR = new Parcelable.Creator<AdInfo>() {
            @Override
            public AdInfo createFromParcel(Parcel parcel) {
                return new AdInfo(parcel);
            }

            @Override
            public AdInfo[] newArray(int size) {
                return new AdInfo[size];
            }
        };

        public AdInfo() {
        }

        protected AdInfo(Parcel in) {
            sourceId = in.readString();
            clickUrl = in.readString();
            imageUrl = in.readString();
            if (imageList == null) {
                imageList = new ArrayList<String>(3);
            }
            in.readStringList(imageList);
            desc = in.readString();
            actionUrl = in.readString();
            trackUrl = in.readString();
            extra = in.readString();
            extra2 = in.readString();
            type = in.readInt();
            icon = in.readParcelable(AdInfo.class.getClassLoader());
            coverUrl = in.readString();
            linkUrl = in.readString();
            footer = in.readString();
            label = in.readString();
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setIcon(Bitmap icon) {
            this.icon = icon;
        }

        public void setSourceId(String sourceId) {
            this.sourceId = sourceId;
        }

        public void setImageList(List<String> imageList) {
            this.imageList = imageList;
        }

        public String getActionUrl() {
            return actionUrl;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public String getTrackUrl() {
            return trackUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setActionUrl(String actionUrl) {
            this.actionUrl = actionUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public void setTrackUrl(String trackUrl) {
            this.trackUrl = trackUrl;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setExtra2(String extra2) {
            this.extra2 = extra2;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public void setFooter(String footer) {
            this.footer = footer;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(sourceId);
            dest.writeString(clickUrl);
            dest.writeString(imageUrl);
            dest.writeStringList(imageList);
            dest.writeString(desc);
            dest.writeString(actionUrl);
            dest.writeString(trackUrl);
            dest.writeString(extra);
            dest.writeString(extra2);
            dest.writeInt(type);
            dest.writeParcelable(icon, flags);
            dest.writeString(coverUrl);
            dest.writeString(linkUrl);
            dest.writeString(footer);
            dest.writeString(label);
        }
    }

    public interface UrlListener {
        void onUrl(String url);
    }

    public interface AdInfoListener {
        void onAdInfo(AdInfo info);
    }

    public interface AdLoadListener {
        void onAdReady(String ad);
        void onAdResult(String ad,boolean result);
        void onAdError(String ad);
    }

    public interface AdEventListener {
        void onAdLoaded(String ad);
        void onAdFailed(String ad);
        void onAdClosed(String ad);
        void onAdClicked(String ad);
        void onAdSkipped(String ad);
        void onAdExposed(String ad);
    }

    private static WebViewDelegate instance = new AdWebViewDelegate();

    public static WebViewDelegate getInstance() {
        return instance;
    }

    public void onWebViewAction(CommonWebView webView, String mainUrl, int x, int y, int height, int width) {

    }

    public void onPageUrl(String url) {
    }

    public void onAdCandidate(String url, UrlListener listener){

    }
}
