/*
 * Shows a large native ad with media for the remind placement, rendering either a Facebook native
 * ad or an AdMob unified native ad. Unlike the home and usage views, each layout here is inflated
 * without a parent and then added, and the Facebook path also registers a media view for clicks.
 * Each render removes the earlier children first, and errors are caught and logged. Click and
 * impression callbacks go to the parent class first and are then logged under the unlock event
 * names.
 */
package com.evrarel.apptimepro.modul.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evrarel.apptimepro.R
import com.evrarel.apptimepro.util.AppUtils
import com.evrarel.apptimepro.util.LogUtil
import com.facebook.ads.AdIconView
import com.facebook.ads.AdOptionsView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeBannerAd
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

class RemindLargeAdView : NativeAdView {
    constructor(ctx: Context) : super(ctx)
    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs)
    constructor(
       ctx: Context,
       attrs: AttributeSet?,
       defStyleAttr: Int
    ) : super(ctx, attrs, defStyleAttr)

    override fun renderFacebookAd(nativeAd: NativeAd) {
        try {
            // Releases the ad's earlier view registration before the old views are removed, so
            // clicks are not bound to detached views.
            nativeAd.unregisterView()
            removeAllViews()
            // With a null parent, the layout root's own layout attributes are not applied; addView
            // below gives it the container's default params.
            val adView = View.inflate(context, R.layout.ad_face_book_large, null)
            addView(adView)
            val nativeAdLayout: NativeAdLayout = adView.findViewById(R.id.native_ad_layout)
            // Looked up through this view rather than through adView, which works only because
            // adView has already been added.
            val adChoicesContainer =
                findViewById<LinearLayout>(R.id.ad_choices_container)
            val adOptionsView = AdOptionsView(context, nativeAd, nativeAdLayout)
            adChoicesContainer.removeAllViews()
            // Clearing first keeps a single options view when the ad is rendered again.
            adChoicesContainer.addView(adOptionsView, 0)
            // Create native UI using the ad metadata.
            val icon = adView.findViewById<View>(R.id.native_ad_icon) as AdIconView

            val title = adView.findViewById<View>(R.id.native_ad_title) as TextView
            val nativeAdMedia =
                adView.findViewById<View>(R.id.native_ad_media) as com.facebook.ads.MediaView
            val body = adView.findViewById<View>(R.id.native_ad_body) as TextView
            val callToAction = adView.findViewById<View>(R.id.native_ad_call_to_action) as TextView
            val sponsoredLabel =
                adView.findViewById<TextView>(R.id.native_ad_sponsored_label)

            title.text = nativeAd.adHeadline
            body.text = nativeAd.adBodyText
            callToAction.text = nativeAd.adCallToAction

            title.text = nativeAd.advertiserName
            body.text = nativeAd.adBodyText
            // INVISIBLE keeps the button's space when the ad has no call to action.
            callToAction.visibility = if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
            callToAction.text = nativeAd.adCallToAction
            sponsoredLabel.text = nativeAd.sponsoredTranslation

            // Register the title, CTA button, icon and media to listen for clicks.
            val clickableViews: MutableList<View> = java.util.ArrayList()
            clickableViews.add(title)
            clickableViews.add(callToAction)
            clickableViews.add(icon)
            clickableViews.add(nativeAdMedia)

            // The media view and icon are passed so the SDK fills them with the ad's media and
            // icon; only the four listed views react to clicks.
            nativeAd.registerViewForInteraction(adView, nativeAdMedia, icon, clickableViews)
        } catch (ex: Throwable) {
            LogUtil.logException(ex)
        }

    }

    override fun renderFacebookBannerAd(nativeAd: NativeBannerAd) {

    }

    override fun renderAdmobAd(nativeAd: UnifiedNativeAd) {
        try {
            removeAllViews()
            // Inflated with no parent and then attached, the same way as the Facebook path.
            val view = View.inflate(context, R.layout.ad_admob_native_large, null)
            addView(view)
            val adView =
                view.findViewById<UnifiedNativeAdView>(R.id.ad_container)
            // This lookup is assigned to adView.mediaView further down, before setNativeAd, so the
            // SDK can place the ad's image or video in it.
            val mediaView =
                adView.findViewById<MediaView>(R.id.native_ad_media)
            // Set other ad assets.
            adView.headlineView = adView.findViewById(R.id.ad_headline)
            adView.bodyView = adView.findViewById(R.id.ad_body)
            adView.callToActionView = adView.findViewById(R.id.native_ad_call_to_action)
            adView.iconView = adView.findViewById(R.id.native_ad_icon)
            (adView.headlineView as TextView).text = nativeAd.headline
            (adView.callToActionView as TextView).text = nativeAd.callToAction

            // Failures while setting the icon are ignored.
            try {
                (adView.iconView as ImageView).setImageDrawable(nativeAd.icon.drawable)
            } catch (ignore: Exception) {
            }
            (adView.bodyView as TextView).text = nativeAd.body
            adView.mediaView = mediaView

            // Runs after every asset, including the media view, has been assigned. The inner try
            // around the icon lets a missing icon still reach this call.
            adView.setNativeAd(nativeAd)
        } catch (ex: Throwable) {
            // Errors only print a stack trace, leaving whatever part of the layout was already
            // built.
            ex.printStackTrace()
        }
    }

    /**
     * Both names are the same fixed string.
     */
    override fun getAdName(): String = "RemindLargeAdView"

    override fun getTagName(): String = "RemindLargeAdView"

    override fun onAdClicked(adType: Int) {
        super.onAdClicked(adType)
        // Logged after the parent's handling; this view uses the unlock event names.
        AppUtils.logEvent(this, "unlock_native_ad_click")
    }

    override fun onAdImpression(adType: Int) {
        super.onAdImpression(adType)
        AppUtils.logEvent(this, "unlock_native_ad_pv")
    }

}
