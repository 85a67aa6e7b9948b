/*
 * Shows one native ad on the home screen by rendering either an AdMob unified native ad or a
 * Facebook native banner ad into a layout inflated inside this view. Each render clears the
 * earlier children first, so a later ad replaces an earlier one instead of stacking on it. loadAd
 * hands this view to AdLoadHelper.loadPrimaryAds. Click and impression callbacks go to the parent
 * class first and are then recorded as analytics events named for the home placement. Errors are
 * caught inside each render method.
 */
package com.evrarel.apptimepro.modul.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.evrarel.apptimepro.R
import com.evrarel.apptimepro.util.AppUtils
import com.evrarel.apptimepro.util.DisplayUtils
import com.evrarel.apptimepro.util.LogUtil
import com.facebook.ads.AdIconView
import com.facebook.ads.AdOptionsView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeBannerAd
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

class HomeNativeAdView : NativeAdView {
    constructor(ctx: Context) : super(ctx)
    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs)
    constructor(
       ctx: Context,
       attrs: AttributeSet?,
       defStyleAttr: Int
    ) : super(ctx, attrs, defStyleAttr)

    override fun renderAdmobAd(nativeAd: UnifiedNativeAd) {
        try {
            removeAllViews()
            // Because this view is passed as the parent and the layout is attached, inflate
            // returns this view itself, so the lookups below search the whole subtree.
            val view = View.inflate(context, R.layout.ad_admob_native_home, this)
            val adView = view.findViewById<UnifiedNativeAdView>(R.id.nativeUnifiedView)

            // The asset views must be assigned before setNativeAd so the SDK knows which child
            // shows which asset.
            adView.headlineView = adView.findViewById(R.id.tvAdTitle)
            adView.bodyView = adView.findViewById(R.id.tvAdDesc)
            adView.callToActionView = adView.findViewById(R.id.btnAdAction)
            adView.iconView = adView.findViewById(R.id.ivAdIcon)

            (adView.headlineView as TextView).text = nativeAd.headline


            (adView.callToActionView as TextView).text = nativeAd.callToAction

            // The icon asset can be absent, and then the ImageView keeps whatever the layout gives
            // it.
            nativeAd.icon?.let {
                (adView.iconView as ImageView).setImageDrawable(it.drawable)
            }

            (adView.bodyView as TextView).text = nativeAd.body

            // Called last, after every asset view has been assigned and filled.
            adView.setNativeAd(nativeAd)
        } catch (ex: Throwable) {
            LogUtil.printException(ex)
        }
    }

    override fun renderFacebookAd(nativeAd: NativeAd) {

    }

    override fun renderFacebookBannerAd(nativeAd: NativeBannerAd) {
        try {
            // Detaches any views this ad object was registered with earlier, before those views
            // are removed below.
            nativeAd.unregisterView()
            this.removeAllViews()
            val adView = View.inflate(
                context, R.layout.ad_facebook_banner_home, this
            )
            val clBannerAd: View = adView.findViewById(R.id.cl_banner_ad)
            val params: ViewGroup.LayoutParams = clBannerAd.layoutParams
            // Sets the banner card width. For example, a screenWidth of 1080 and a dpToPx(20) of
            // 60 give 1020.
            params.width = DisplayUtils.screenWidth - DisplayUtils.dpToPx(20)
            clBannerAd.layoutParams = params
            clBannerAd.requestLayout()
            val nativeAdLayout: NativeAdLayout = adView.findViewById(R.id.native_ad_layout)
            // Add adOptionsView
            val adChoicesContainer: RelativeLayout = adView.findViewById(R.id.ad_choices_container)
            val adOptionsView = AdOptionsView(this.context, nativeAd, nativeAdLayout)
            // Clearing first keeps exactly one options view in the container when the same view
            // renders again.
            adChoicesContainer.removeAllViews()
            adChoicesContainer.addView(adOptionsView, 0)
            // Create native UI using the ad metadata.
            val nativeAdTitle: TextView = adView.findViewById(R.id.native_ad_title)
            val nativeAdSocialContext: TextView = adView.findViewById(R.id.native_ad_social_context)
            val sponsoredLabel: TextView = adView.findViewById(R.id.native_ad_sponsored_label)
            val nativeAdIcon: AdIconView = adView.findViewById(R.id.native_ad_icon)
            val nativeAdCallToAction: Button = adView.findViewById(R.id.native_ad_call_to_action)
            // Set the button text and visibility
            nativeAdCallToAction.text = nativeAd.adCallToAction
            // INVISIBLE rather than GONE keeps the button's space, so the card layout does not
            // shift.
            nativeAdCallToAction.visibility =
                if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
            nativeAdTitle.text = nativeAd.advertiserName
            nativeAdSocialContext.text = nativeAd.adSocialContext
            sponsoredLabel.text = nativeAd.sponsoredTranslation

            // Register the icon, title, social context and CTA button to listen for clicks.
            val clickableViews = java.util.ArrayList<View>()
            clickableViews.add(nativeAdIcon)
            clickableViews.add(nativeAdTitle)
            clickableViews.add(nativeAdSocialContext)
            clickableViews.add(nativeAdCallToAction)
            // Only the listed views react to clicks; the icon view is also passed so the SDK
            // places the ad icon in it.
            nativeAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews)

        } catch (_: Throwable) {
        }

    }

    /**
     * Both names are the same string, and UsageNativeAdView returns the same values, so log lines
     * from the two views share one tag.
     */
    override fun getAdName(): String = "notesAd"

    override fun getTagName(): String = "notesAd"

    fun loadAd() {
        LogUtil.logWithTag(tagName, " loadAd...")
        // Passes this view together with its context; this view uses the primary loading path,
        // while the usage view calls the secondary one.
        AdLoadHelper.loadPrimaryAds(context, this)
    }

    override fun onAdClicked(adType: Int) {
        // The parent's handling runs before the event is logged.
        super.onAdClicked(adType)
        AppUtils.logEvent(this, "home_native_ad_click")
    }

    override fun onAdImpression(adType: Int) {
        super.onAdImpression(adType)
        AppUtils.logEvent(this, "home_native_ad_pv")
    }

}
