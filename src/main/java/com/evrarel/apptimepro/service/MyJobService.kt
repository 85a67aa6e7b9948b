/*
 * Job that starts the detector service whenever it runs, unless a stop was requested. Both
 * callbacks return false: the work finishes inside onStartJob, and a stopped job is not
 * rescheduled.
 */
package com.evrarel.apptimepro.service

import android.app.job.JobParameters
import android.app.job.JobService
import com.evrarel.apptimepro.util.LogUtil

class MyJobService : JobService() {
    override fun onStopJob(params: JobParameters?): Boolean {
        return false
    }

    override fun onStartJob(params: JobParameters?): Boolean {
        LogUtil.logInfo("onStartJob ==== ")
        if (!DetectorUsageService.control.isStopRequested) {
            DetectorUsageService.control.startDetector(this)
        }

        return false
    }

}
