/*
 * Takes today's usage list when the splash load succeeds, caches it sorted, saves recent usage to
 * the database and opens the next screen with KEY_INIT_DATA_IN_LAUNCH set to true.
 */
package com.evrarel.apptimepro.ui.activity

import android.content.Intent
import io.reactivex.functions.Consumer
import com.evrarel.apptimepro.model.AppOpenBean
import com.evrarel.apptimepro.usage.AppUsageMonitor
import com.evrarel.apptimepro.usage.UsageStatsCache

class SplashLoadedConsumer(private val activity: SplashAppActivity, private val intent: Intent) : Consumer<List<AppOpenBean>> {

    override fun accept(usageList: List<AppOpenBean>?) {
        // With no app used today nothing is cached or saved, and the home screen opens with its
        // empty view.
        if (usageList == null || usageList.isEmpty()) {
            // Unlike the other exits from the splash screen, this path leaves
            // KEY_INIT_DATA_IN_LAUNCH unset in the intent.
            SplashLaunchTask(activity, intent).run()
            return
        }

        val tempList = AppUsageMonitor.sortUsageList(usageList)
        AppUsageMonitor.setCachedUsageList(tempList)

        UsageStatsCache.saveRecentUsageToDb()

        UsageStatsCache.getTodayAppUsageInfoList(true, true)

        intent.putExtra("KEY_INIT_DATA_IN_LAUNCH", true)
        activity.startActivity(intent)
        activity.finish()

    }

}
