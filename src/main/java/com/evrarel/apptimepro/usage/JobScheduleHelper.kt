/*
 * Schedules the periodic background job that runs MyJobService.
 */
package com.evrarel.apptimepro.usage

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import com.evrarel.apptimepro.service.MyJobService

object JobScheduleHelper {

    fun scheduleJob(context: Context) {
        val jobScheduler =
            context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        val componentName = ComponentName(context, MyJobService::class.java)

        // A fixed job ID means that scheduling again replaces the pending job. The period is
        // 900,000 ms, which is 15 minutes, and no network is required.
        val jobInfo = JobInfo.Builder(14813242, componentName)
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
            .setPeriodic((15 * 60 * 1000).toLong())
            .build()
        jobScheduler.schedule(jobInfo)
    }

}
