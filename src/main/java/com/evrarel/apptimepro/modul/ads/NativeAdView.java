/*
 * Abstract FrameLayout that serves as the loader's listener. For each kind of ad it keeps the ad,
 * has the subclass render it, and then tells the registered OnAdViewListener the view is ready.
 * Failures, clicks and impressions are only logged under the subclass's tag, so the
 * OnAdViewListener hears only of successful loads.
 */
package com.evrarel.apptimepro.modul.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrarel.apptimepro.util.LogUtil;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public abstract class NativeAdView extends FrameLayout implements AdEventListener {
    /**
     * Optional; with none set, a loaded ad is still rendered but no one is notified.
     */
    private OnAdViewListener adListener;
    private UnifiedNativeAd admobAd;
    private NativeAd facebookAd;
    private NativeBannerAd facebookBannerAd;

    protected void notifyListener() {
        // Read into a local once so the null check and the call use the same reference.
        OnAdViewListener listener = adListener;
        if (listener != null)
            listener.onAdViewReady(this);
    }

    /**
     * Log tag used by every callback here.
     */
    protected abstract String getTagName();

    @Override
    public void onAdImpression(int adType) {
        LogUtil.debug(getTagName(), " onAdImpression adType: " + adType);
    }

    /**
     * Called after rendering, with this view as the argument.
     */
    public static interface OnAdViewListener {
        void onAdViewReady(NativeAdView adView);

    }

    public void setOnAdListener(OnAdViewListener listener) {
        this.adListener = listener;

    }

    public NativeAdView(@NonNull Context context) {
        super(context);
    }

    public NativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAdLoadFailed(String msg) {
        LogUtil.debug(getTagName(), " onAdLoadFailed  === " + msg);
    }

    @Override
    public void onAdClicked(int adType) {
        LogUtil.debug(getTagName(), " onAdClicked adType: " + adType);
    }

    @Override
    public void onAdmobAdLoaded(UnifiedNativeAd admobAd) {
        LogUtil.debug(getTagName(), " onAdmobNativeAdLoaded");
        // The ad is stored before rendering, and the ready notice comes only after renderAdmobAd
        // returns, so the listener receives a filled view.
        this.admobAd = admobAd;
        renderAdmobAd(admobAd);
        notifyListener();
    }

    @Override
    public void onFacebookAdLoaded(NativeAd ad) {
        LogUtil.debug(getTagName(), " onFacebookAdLoaded");
        this.facebookAd = ad;
        renderFacebookAd(ad);
        notifyListener();
    }

    @Override
    public void onFacebookBannerAdLoaded(NativeBannerAd ad) {

        LogUtil.debug(getTagName(), " onFacebookBannerAdLoaded");
        this.facebookBannerAd = ad;
        renderFacebookBannerAd(ad);
        notifyListener();
    }

    protected abstract void renderFacebookAd(@NonNull NativeAd ad);

    protected abstract void renderFacebookBannerAd(@NonNull NativeBannerAd ad);

    protected abstract void renderAdmobAd(@NonNull UnifiedNativeAd ad);

    protected abstract String getAdName();

}
