/*
 * Facebook native banner callbacks for one slot. A loaded ad is cached, or destroyed if another ad
 * was already delivered; errors are counted by the loader; clicks and impressions go to the
 * loader's listener.
 */
package com.evrarel.apptimepro.modul.ads;

import com.evrarel.apptimepro.util.LogUtil;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

class FacebookBannerListener implements NativeAdListener{
    final AdSlot slot;      // 广告槽
    /**
     * The instance this listener was created for; it, not the callback's Ad argument, is what gets
     * cached or destroyed.
     */
    final NativeBannerAd ad;
    final NativeAdLoader loader;
    FacebookBannerListener(NativeAdLoader loader, AdSlot slot, NativeBannerAd ad){
        this.loader = loader;
        this.slot = slot;
        this.ad = ad;
    }
    @Override
    public void onAdClicked(Ad ad) {
        LogUtil.log("NativeAdLoader", "onAdClicked");
        loader.listener.onAdClicked( slot.adType );
    }

    @Override
    public void onAdLoaded(Ad ad) {
        LogUtil.log("NativeAdLoader", "onAdLoaded");
        // Must be cleared before deliverCachedAd runs, because that loop stops at the first slot
        // still loading.
        slot.loading = false;
        if(loader.adDelivered.get()){     // 回调已交给广告显示，销毁后来的Ad
            this.ad.destroy();
        }else {
            // 存入广告缓存
            loader.adCache.put(slot.placementId, this.ad);
            // 优先发放广告
            loader.deliverCachedAd();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        LogUtil.log("NativeAdLoader", adError.getErrorMessage());
        slot.loading = false;
        // The message carries the SDK error code and its description; it reaches the listener only
        // if this is the last slot to fail.
        String errorMsg = " FacebookB onAdFailedToLoad ErrorCode: " + adError.getErrorCode()+ " ErrorDesc:"+ adError.getErrorMessage();
        loader.onLoadFailed(errorMsg);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        LogUtil.log("NativeAdLoader","onLoggingImpression");
        loader.listener.onAdImpression( slot.adType );
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        LogUtil.log("NativeAdLoader", "onMediaDownloaded");
    }
}
