/*
 * Routes screen-on and screen-off broadcasts to the usage detector and opens the main screen when
 * the notification-click action arrives. The application creates this receiver with itself as the
 * argument, so every call uses the application context rather than the broadcast's context.
 */
package com.evrarel.apptimepro

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.evrarel.apptimepro.service.DetectorUsageService
import com.evrarel.apptimepro.ui.activity.MainActivity
import com.evrarel.apptimepro.util.AppUtils
import com.evrarel.apptimepro.util.LogUtil

internal class ActionReceiver(private val app: TLApp) : BroadcastReceiver() {

    @SuppressLint("CheckResult")
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or any other action matches no branch and is ignored.
        when (intent?.action) {
            Intent.ACTION_SCREEN_ON -> {
                LogUtil.log(" Intent.ACTION_SCREEN_ON  ======= ")
                DetectorUsageService.onScreenOn(app)
            }
            Intent.ACTION_SCREEN_OFF -> {
                LogUtil.log(" Intent.ACTION_SCREEN_OFF  ======= ")
                DetectorUsageService.onScreenOff(app)
            }
            "com.evrarel.apptimepro.ACTION_NOTIFICATION_CLICK_TO_MAIN" -> {
                AppUtils.logEvent(this, "resident_notice_click")
                MainActivity.start(app)
            }
        }
    }

}
