/*
 * Callbacks from the native-ad loader to its consumer: one for each kind of loaded ad, plus
 * failure, impression and click notices tagged with an int ad type.
 */
package com.evrarel.apptimepro.modul.ads;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public interface AdEventListener {

     void onAdLoadFailed(String msg);

     void onAdImpression(int adType);
     void onAdClicked(int adType);
     void onAdmobAdLoaded(UnifiedNativeAd admobAd);
     void onFacebookAdLoaded(NativeAd ad);
     void onFacebookBannerAdLoaded(NativeBannerAd ad);
}
