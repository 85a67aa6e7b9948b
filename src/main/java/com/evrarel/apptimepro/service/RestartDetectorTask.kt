/*
 * Runnable posted 5000 ms after a date change by restartAfterDateChange. It opens
 * RefreshUsageStatusActivity in a new task, then starts the detector service again. One shared
 * companion instance is posted each time.
 */
package com.evrarel.apptimepro.service

import android.content.Intent
import com.evrarel.apptimepro.TLApp
import com.evrarel.apptimepro.ui.activity.RefreshUsageStatusActivity
import com.evrarel.apptimepro.util.LogUtil

internal class RestartDetectorTask : Runnable {

    override fun run() {
        LogUtil.log("date change ===> restartDetectorServiceAfterDateChange ")
        val intent = Intent(TLApp.app, RefreshUsageStatusActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        TLApp.app.startActivity(intent)

        // startDetector does nothing without usage access, so the restart depends on that
        // permission.
        DetectorUsageService.control.startDetector(TLApp.app)
    }

    companion object {
        val instance = RestartDetectorTask()
    }
}
