/*
 * Runs a foreground service that posts the shared notification and otherwise only logs its
 * lifecycle. The nested launcher starts it, using the foreground-start call on Android O and
 * later, and logs any failure instead of throwing. onStartCommand asks for a sticky restart, and
 * onDestroy calls the launcher again, so each destruction of the service is followed by a new
 * start request.
 */
package com.evrarel.apptimepro.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.evrarel.apptimepro.usage.NotificationHelper
import com.evrarel.apptimepro.util.LogUtil

class CoreService : Service() {

    companion object {

        val launcher = CoreServiceLauncher()

    }

    /**
     * Held as a single instance in the companion, so callers start the service without building
     * the intent themselves.
     */
    class CoreServiceLauncher {
        fun startCoreService(context: Context) {
            try {
                val serviceIntent = Intent(context, CoreService::class.java)
                // From API 26 a background start must use startForegroundService, and the service
                // must then call startForeground soon after, which onCreate does.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(serviceIntent)
                } else {
                    context.startService(serviceIntent)
                }
            } catch (e: Exception) {
                LogUtil.logError(e)
            }
        }

    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }


    override fun onCreate() {
        super.onCreate()
        try {
            // Failures are logged rather than rethrown, so onCreate still returns even if the
            // notification cannot be shown.
            startForeground(NotificationHelper.NOTIFICATION_ID, NotificationHelper.buildNotification(this))
            LogUtil.log("onCreate===")
        } catch (e: Exception) {
            LogUtil.logError(e)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtil.log("onStartCommand===")
        return Service.START_STICKY
    }

    override fun onDestroy() {
        // Runs before super.onDestroy, so stopping this service immediately requests a fresh one.
        launcher.startCoreService(this)
        super.onDestroy()
        LogUtil.log("onDestroy===")

    }

}
