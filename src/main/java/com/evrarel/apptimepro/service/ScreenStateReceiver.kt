package com.evrarel.apptimepro.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.evrarel.apptimepro.util.LogUtil.log

/**
 * Mirrors screen broadcasts into the shared isScreenOff flag and the service's active state.
 */
class ScreenStateReceiver(private val service: DetectorUsageService) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent, or one without an action, is ignored.
        val action = intent?.action ?: return
        when (action) {
            Intent.ACTION_SCREEN_ON -> {
                DetectorUsageService.control.isScreenOff = false
                // On screen on, active is cleared before the no-argument scheduleCheck() refreshes
                // today's usage, so both calls stay in this order.
                service.active = false
                log("亮屏    ======  ")
                service.scheduleCheck()
            }
            Intent.ACTION_SCREEN_OFF -> {
                DetectorUsageService.control.isScreenOff = true
                service.active = true
                log("息屏    ======  ")
            }
            "com.evrarel.apptimepro.ACTION_REFRESH_AD" -> {}
        }
    }
}
