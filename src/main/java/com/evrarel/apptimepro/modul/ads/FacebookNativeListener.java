/*
 * Callbacks for one Facebook full native ad slot. They work like the banner listener but cache a
 * NativeAd, which deliverCachedAd hands out through onFacebookAdLoaded.
 */
package com.evrarel.apptimepro.modul.ads;

import com.evrarel.apptimepro.util.LogUtil;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

class FacebookNativeListener implements NativeAdListener {
    final AdSlot slot;      // 广告槽
    /**
     * Held so the loaded instance itself can be cached or destroyed; the callback's Ad argument is
     * not used.
     */
    final NativeAd ad;
    final NativeAdLoader loader;

    FacebookNativeListener(NativeAdLoader loader, AdSlot slot, NativeAd ad){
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
        // Clearing loading first lets the delivery pass reach this slot's cached ad, and later
        // slots whose earlier slots are all done.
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
        // An error also counts toward the loader's failure total and reruns delivery, which may
        // release an ad from a later slot that was waiting on this one.
        slot.loading = false;
        String errorMsg = " Facebook onAdFailedToLoad ErrorCode: " + adError.getErrorCode()+ " ErrorDesc:"+ adError.getErrorMessage();
        LogUtil.log("NativeAdLoader"," Admob onAdFailedToLoad:"+ errorMsg);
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
