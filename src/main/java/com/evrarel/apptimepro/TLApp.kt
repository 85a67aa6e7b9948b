/*
 * Sets up the process at startup: it records a launch timestamp and the current language, installs
 * global RxJava error logging, initializes the ad SDKs and registers the screen and notification
 * receiver for the life of the process. The static app reference is set early in onCreate, so code
 * that runs afterwards, such as the database manager built from it, can read it.
 */
package com.evrarel.apptimepro

import androidx.multidex.MultiDexApplication
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import com.blankj.utilcode.util.Utils
import com.evrarel.apptimepro.usage.NotificationHelper
import com.evrarel.apptimepro.util.DateUtils
import com.evrarel.apptimepro.util.LogUtil
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import java.util.Locale
import io.reactivex.plugins.RxJavaPlugins
import com.google.android.gms.ads.MobileAds

class TLApp : MultiDexApplication() {

    private val screenReceiver = ActionReceiver(this)

    var language = ""
    var launchStamp: String = ""

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)

        // The notification is shown again only when the default locale's language differs from the
        // stored one, as after a language switch; the stored value is then updated in either case.
        Locale.getDefault()?.let {
            if (language != it.language) {
                NotificationHelper.showNotification(this)
            }
            language = it.language
        }
    }

    override fun onCreate() {
        super.onCreate()

        launchStamp = DateUtils.formatDate()

        // This must come before Utils.init and before anything that reads the companion reference.
        app = this

        Locale.getDefault()?.let {
            language = it.language
        }

        RxJavaPlugins.setErrorHandler(ErrorConsumer)
        // Initialization failures are logged and ignored
        try {
            MobileAds.initialize(this)
        } catch (e: Exception) {
            LogUtil.logError(e)
        }

        Utils.init(app)

        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction("com.evrarel.apptimepro.ACTION_NOTIFICATION_CLICK_TO_MAIN")
        registerReceiver(screenReceiver, filter)

        AudienceNetworkAds.initialize(this)
        AudienceNetworkAds.isInAdsProcess(this)
        AdSettings.setDebugBuild(false)
    }

    companion object {
        lateinit var app: TLApp
    }
}
