// Stand-in for the Facebook Audience Network SDK (an ad service): a load completes on the main thread with empty assets.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class NativeAdBase implements Ad {
    public enum MediaCacheFlag { ALL }

    private NativeAdListener listener;
    private boolean destroyed;

    NativeAdBase(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always reports success after a post to the main thread, with null assets and never onError,
     * and ignores the flag; the SDK fetches a real ad.
     */
    public void loadAd(MediaCacheFlag flag) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) return;
            listener.onMediaDownloaded(this);
            listener.onAdLoaded(this);
        });
    }

    public void destroy() {
        destroyed = true;
    }

    public void unregisterView() {
    }

    public String getAdHeadline() { return null; }

    public String getAdBodyText() { return null; }

    public String getAdCallToAction() { return null; }

    public boolean hasCallToAction() { return getAdCallToAction() != null; }

    public String getAdvertiserName() { return null; }

    public String getAdSocialContext() { return null; }

    public String getSponsoredTranslation() { return null; }
}
