/*
 * Shows one native ad on the usage screen, using the same layouts as the home view for both the
 * AdMob unified native ad and the Facebook native banner ad. Each render clears the old children
 * and inflates into this view, so the newest ad replaces the old one. loadAd hands this view to
 * AdLoadHelper.loadSecondaryAds. Click and impression callbacks go to the parent class first and
 * are then logged under the analysis event names. Errors inside a render are caught: the AdMob
 * path logs them, and the banner path drops them.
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

class UsageNativeAdView : NativeAdView {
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
            // Inflating with this view as parent attaches the layout and returns this view, so
            // findViewById covers the new children.
            val view = View.inflate(context, R.layout.ad_admob_native_home, this)
            val adView = view.findViewById<UnifiedNativeAdView>(R.id.nativeUnifiedView)

            // Each asset view is assigned before setNativeAd, which reads these bindings.
            adView.headlineView = adView.findViewById(R.id.tvAdTitle)
            adView.bodyView = adView.findViewById(R.id.tvAdDesc)
            adView.callToActionView = adView.findViewById(R.id.btnAdAction)
            adView.iconView = adView.findViewById(R.id.ivAdIcon)

            (adView.headlineView as TextView).text = nativeAd.headline


            (adView.callToActionView as TextView).text = nativeAd.callToAction

            // Skipped when the ad has no icon, so the layout's default image stays.
            nativeAd.icon?.let {
                (adView.iconView as ImageView).setImageDrawable(it.drawable)
            }

            (adView.bodyView as TextView).text = nativeAd.body

            // Binds the ad last, once the headline, call to action, icon and body are filled.
            adView.setNativeAd(nativeAd)
        } catch (ex: Throwable) {
            LogUtil.printException(ex)
        }
    }

    override fun renderFacebookAd(nativeAd: NativeAd) {

    }

    override fun renderFacebookBannerAd(nativeAd: NativeBannerAd) {
        try {
            // Drops the ad's earlier registration before its old views are removed.
            nativeAd.unregisterView()
            this.removeAllViews()
            val adView = View.inflate(
                context, R.layout.ad_facebook_banner_home, this
            )
            val clBannerAd: View = adView.findViewById(R.id.cl_banner_ad)
            val params: ViewGroup.LayoutParams = clBannerAd.layoutParams
            // The card width is the screen width less dpToPx(20). For example, 1080 minus 60 gives
            // 1020.
            params.width = DisplayUtils.screenWidth - DisplayUtils.dpToPx(20)
            clBannerAd.layoutParams = params
            clBannerAd.requestLayout()
            val nativeAdLayout: NativeAdLayout = adView.findViewById(R.id.native_ad_layout)
            // Add adOptionsView
            val adChoicesContainer: RelativeLayout = adView.findViewById(R.id.ad_choices_container)
            val adOptionsView = AdOptionsView(this.context, nativeAd, nativeAdLayout)
            adChoicesContainer.removeAllViews()
            // Removing the old children first leaves one options view after repeated renders.
            adChoicesContainer.addView(adOptionsView, 0)
            // Create native UI using the ad metadata.
            val nativeAdTitle: TextView = adView.findViewById(R.id.native_ad_title)
            val nativeAdSocialContext: TextView = adView.findViewById(R.id.native_ad_social_context)
            val sponsoredLabel: TextView = adView.findViewById(R.id.native_ad_sponsored_label)
            val nativeAdIcon: AdIconView = adView.findViewById(R.id.native_ad_icon)
            val nativeAdCallToAction: Button = adView.findViewById(R.id.native_ad_call_to_action)
            // Set the button text and visibility
            nativeAdCallToAction.text = nativeAd.adCallToAction
            // INVISIBLE keeps the button's space when the ad has no call to action.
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
            // Only these four views respond to clicks; the icon view also receives the ad's icon.
            nativeAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews)

        } catch (_: Throwable) {
        }

    }

    /**
     * Same tag string as HomeNativeAdView, so logs from both views are tagged alike.
     */
    override fun getAdName(): String = "notesAd"

    override fun getTagName(): String = "notesAd"

    fun loadAd() {
        LogUtil.logWithTag(tagName, " loadAd...")
        // Uses the secondary loading path, while the home view uses the primary one.
        AdLoadHelper.loadSecondaryAds(context, this)
    }

    override fun onAdClicked(adType: Int) {
        // The parent's handling runs first, then the analysis click event is logged.
        super.onAdClicked(adType)
        AppUtils.logEvent(this, "analysis_native_ad_click")
    }

    override fun onAdImpression(adType: Int) {
        // The parent's handling runs first, then the page-view event is logged.
        super.onAdImpression(adType)
        AppUtils.logEvent(this, "analysis_native_ad_pv")
    }

}
