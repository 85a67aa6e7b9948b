/*
 * Runnable posted 15 seconds after the screen goes off; it stops the detector service unless
 * isStopRequested is set.
 */
package com.evrarel.apptimepro.service

import android.content.Context
import android.content.Intent

internal class StopDetectorTask(private val context: Context) : Runnable {

    override fun run() {
        if (!DetectorUsageService.control.isStopRequested) {
            context.stopService(Intent(context, DetectorUsageService::class.java))
        }
    }
}
