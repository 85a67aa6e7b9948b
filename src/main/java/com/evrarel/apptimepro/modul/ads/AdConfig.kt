/*
 * Holds the app's ad settings as a singleton: an on/off switch and a native-ad provider code, both
 * kept in the "pref_ads_server_config" shared preferences, plus ad unit ids read from string
 * resources once, when the object is first used. The on/off switch is read lazily and cached in
 * memory, so changes must go through setAdOpen for later isAdOpen reads to see them.
 * getNativeAdType checks that switch before returning the stored provider code, and returns an
 * empty string whenever ads are off.
 */
package com.evrarel.apptimepro.modul.ads

import android.content.Context
import com.evrarel.apptimepro.R
import com.evrarel.apptimepro.TLApp
import com.evrarel.apptimepro.util.AppUtils
import com.evrarel.apptimepro.util.LogUtil

object AdConfig {
    /**
     * Null means the preference has not been read yet; isAdOpen fills it on first access.
     */
    private var adOpenCache: Boolean? = null
    private var admobType = "A1"  // 默認是 A1 谷歌ad
    private var facebookType = "F1"  // 默認是 F1 facebook ad

    private val googleInterstitialAdUid: String = AppUtils.getStringById(R.string.google_interstitial_ad_uid)
    val admobAdType: String
        get() = admobType
    private val googleRemindNativeAdUidA: String =
        AppUtils.getStringById(R.string.google_ad_remind_native)
    val googleRemindNativeAdUidB: String =
        AppUtils.getStringById(R.string.google_ad_remind_native)
    val googleRemindNativeAdUidC: String =
        AppUtils.getStringById(R.string.google_ad_remind_native)
    val facebookAdType: String
        get() = facebookType
    private val facebookInterstitialAdUid: String =
        AppUtils.getStringById(R.string.facebook_interstitial_ad_uid)
    private val facebookRemindNativeAdUid: String =
        AppUtils.getStringById(R.string.facebook_ad_remind_native)
    val facebookHomeNativeBannerUid: String =
        AppUtils.getStringById(R.string.facebook_ad_home_native_banner)
    val facebookUsageNativeBannerUid: String =
        AppUtils.getStringById(R.string.facebook_ad_usage_native_banner)
    val isAdOpen: Boolean
        get() {
            if (adOpenCache == null) {
                val preferences =
                    TLApp.app.getSharedPreferences("pref_ads_server_config", Context.MODE_PRIVATE)
                // A missing key and a null preferences object both count as ads enabled.
                adOpenCache = preferences?.getBoolean("KEY_AD_OPEN", true) ?: true
            }
            return adOpenCache ?: true
        }

    fun saveNativeAdType(type: Long) {
        try {
            val editor =
                TLApp.app.getSharedPreferences("pref_ads_server_config", Context.MODE_PRIVATE)
                    .edit()
            // Any type other than 1 or 2, including 0, stores the empty code. toInt keeps only the
            // low 32 bits, so a Long such as 4294967297 becomes 1 and stores "A1".
            var adType = ""
            when (type.toInt()) {
                0 -> {
                    adType = ""
                }
                1 -> {
                    adType = "A1"
                }
                2 -> {
                    adType = "F1"
                }
            }
            editor.putString("KEY_NATIVE_AD_TYPE", adType)
            editor.apply()
            LogUtil.log("update  native ad adType === $adType")
        } catch (ignore: Exception) {
        }
    }

    fun setAdOpen(v: Boolean) {
        // The cache is set before the write, so this process sees the new value even if the
        // preference write throws.
        adOpenCache = v
        try {
            val preferences =
                TLApp.app.getSharedPreferences("pref_ads_server_config", Context.MODE_PRIVATE)
            val editor = preferences.edit()
            editor.putBoolean("KEY_AD_OPEN", v)
            editor.apply()
        } catch (ex: Exception) {
            LogUtil.logException(ex)
        }
    }

    fun getNativeAdType(ctx: Context): String {
        // Reads the preferences through the given context rather than TLApp.app, but uses the same
        // file and key that saveNativeAdType writes.
        return if (!isAdOpen) {
            ""
        } else ctx
            .getSharedPreferences("pref_ads_server_config", Context.MODE_PRIVATE)
            ?.getString("KEY_NATIVE_AD_TYPE", "") ?: ""
    }
}
