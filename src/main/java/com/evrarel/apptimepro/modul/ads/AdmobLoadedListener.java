/*
 * Receives a loaded Admob ad for one slot and hands it to the loader, which caches it by placement
 * id and tries delivery in slot order.
 */
package com.evrarel.apptimepro.modul.ads;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

class AdmobLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener{
    final AdSlot slot;      // 广告槽
    final NativeAdLoader loader;

    AdmobLoadedListener(NativeAdLoader loader, AdSlot slot){
        this.loader = loader;
        this.slot = slot;
    }
    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
        // Cleared first so that deliverCachedAd, called next, does not stop at this slot.
        slot.loading = false;
        if(loader.adDelivered.get()){     // 回调已交给广告显示，销毁后来的Ad
            nativeAd.destroy();
        }else {
            // 存入广告缓存
            loader.adCache.put(slot.placementId, nativeAd);
            // 优先发放广告
            loader.deliverCachedAd();
        }
    }
}
