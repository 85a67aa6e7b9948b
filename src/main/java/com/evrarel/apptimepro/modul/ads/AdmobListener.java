/*
 * Admob lifecycle callbacks for one slot: clicks and impressions go to the loader's listener with
 * the slot's ad type, and failures go to the loader.
 */
package com.evrarel.apptimepro.modul.ads;

import com.evrarel.apptimepro.util.LogUtil;
import com.google.android.gms.ads.AdListener;

class AdmobListener extends AdListener{
    final AdSlot slot;      // 广告槽
    final NativeAdLoader loader;
    AdmobListener(NativeAdLoader loader, AdSlot slot){
        this.loader = loader;
        this.slot = slot;
    }
    @Override
    public void onAdClicked() {
        super.onAdClicked();
        loader.listener.onAdClicked( slot.adType );
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        LogUtil.log("NativeAdLoader"," Admob onAdFailedToLoad:"+ errorCode);
        // Clearing the flag before reporting lets the loader's delivery pass skip this slot
        // instead of stopping at it.
        slot.loading = false;
        loader.onLoadFailed(" Admob onAdFailedToLoad:"+ errorCode);

    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        loader.listener.onAdImpression( slot.adType );
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }
}
