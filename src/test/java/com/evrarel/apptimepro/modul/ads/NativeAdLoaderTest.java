/*
 * Plays the ad SDK callbacks by hand against a NativeAdLoader given two slots, admob first and
 * facebook second, and checks which ad reaches the listener. Every loaded callback adds its ad to
 * delivered, and the Facebook ads override destroy to set destroyed. Each test reads both to tell
 * whether an ad was delivered or discarded. JUnit builds a new instance for each test, so both
 * start empty.
 */
package com.evrarel.apptimepro.modul.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrarel.apptimepro.Phone;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Slots load at once; the SDK callbacks are played here in the order a test needs. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdLoaderTest {
    private final List<Object> delivered = new ArrayList<>();
    private final AdSlot admob = new AdSlot(0, 0, "admob");
    private final AdSlot facebook = new AdSlot(1, 1, "facebook");
    private final boolean[] destroyed = {false};

    private final AdEventListener events = new AdEventListener() {
        public void onAdLoadFailed(String msg) { }
        public void onAdImpression(int adType) { }
        public void onAdClicked(int adType) { }
        public void onAdmobAdLoaded(UnifiedNativeAd ad) { delivered.add(ad); }
        public void onFacebookAdLoaded(NativeAd ad) { delivered.add(ad); }
        public void onFacebookBannerAdLoaded(NativeBannerAd ad) { delivered.add(ad); }
    };

    private NativeAdLoader loader() {
        NativeAdLoader loader = new NativeAdLoader(Phone.app(), events);
        // The slots go in as a resizable copy, in the order that sets delivery priority.
        loader.loadAds(new ArrayList<>(Arrays.asList(admob, facebook)));
        return loader;
    }

    private NativeAd facebookAd() {
        return new NativeAd(Phone.app(), "facebook") {
            @Override
            public void destroy() {
                destroyed[0] = true;
            }
        };
    }

    @Test
    public void theFirstSlotIsDeliveredOnceTheSlotsBeforeItAreDone() {
        NativeAdLoader loader = loader();
        NativeAd second = facebookAd();
        new FacebookNativeListener(loader, facebook, second).onAdLoaded(second);
        // The second slot's ad is held back while the first slot is still unresolved.
        assertTrue(delivered.isEmpty());
        UnifiedNativeAd first = new UnifiedNativeAd();
        new AdmobLoadedListener(loader, admob).onUnifiedNativeAdLoaded(first);
        assertEquals(Collections.singletonList(first), delivered);
        // Once the first slot delivers, the held-back second ad is destroyed.
        assertTrue(destroyed[0]);
    }

    @Test
    public void theNextSlotIsDeliveredWhenTheFirstFails() {
        NativeAdLoader loader = loader();
        NativeAd second = facebookAd();
        new FacebookNativeListener(loader, facebook, second).onAdLoaded(second);
        // A failure of the first slot releases the second slot's ad.
        new AdmobListener(loader, admob).onAdFailedToLoad(3);
        assertEquals(Collections.singletonList(second), delivered);
    }

    @Test
    public void anAdArrivingAfterDeliveryIsDestroyed() {
        NativeAdLoader loader = loader();
        new AdmobLoadedListener(loader, admob).onUnifiedNativeAdLoaded(new UnifiedNativeAd());
        NativeAd late = facebookAd();
        new FacebookNativeListener(loader, facebook, late).onAdLoaded(late);
        assertEquals(1, delivered.size());
        // An ad that arrives after one has already been delivered is destroyed rather than
        // delivered.
        assertTrue(destroyed[0]);
    }
}
