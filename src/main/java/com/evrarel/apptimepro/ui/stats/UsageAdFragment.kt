/*
 * Base for stats fragments that show a native ad. Half a second after the view is created, a
 * posted runnable builds a UsageNativeAdView, attaches a listener bound to this fragment and
 * starts loading. Subclasses implement onAdLoaded to take the ad view.
 */
package com.evrarel.apptimepro.ui.stats

import android.os.Bundle
import android.view.View

import com.evrarel.apptimepro.modul.ads.NativeAdView
import com.evrarel.apptimepro.modul.ads.UsageNativeAdView
import com.evrarel.apptimepro.util.LogUtil

abstract class UsageAdFragment: BaseUsageFragment() {
    companion object {
        /**
         * Gives LoadAdRunnable a way to reach the private createAdView.
         */
        fun callLoadAd(owner: UsageAdFragment) {
            owner.createAdView()
        }
    }

    private fun createAdView() {
        try {
            // Skips loading when the fragment has no context, so no ad view is built.
            val ctx = context ?: return
            val adView = UsageNativeAdView(ctx)
            adView.setOnAdListener(UsageAdViewListener(this))
            adView.loadAd()
        } catch (e: Exception) {
            LogUtil.logError(e)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.postDelayed(LoadAdRunnable(this), 500)
    }

    abstract fun onAdLoaded(adView: NativeAdView)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
