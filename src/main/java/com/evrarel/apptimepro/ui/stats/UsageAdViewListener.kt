/*
 * Passes each ready native ad view on to the UsageAdFragment this listener was built with.
 */
package com.evrarel.apptimepro.ui.stats

import com.evrarel.apptimepro.modul.ads.NativeAdView

class UsageAdViewListener(val owner: UsageAdFragment): NativeAdView.OnAdViewListener {
    override fun onAdViewReady(view: NativeAdView?) {
        // A null view is dropped, so onAdLoaded always receives a non-null view.
        view?.run { owner.onAdLoaded(this) }
    }
}
