package com.evrarel.apptimepro.ui.activity

import c.a.r
import c.a.s
import com.evrarel.apptimepro.model.AppOpenBean
import com.evrarel.apptimepro.usage.AppUsageMonitor
import com.evrarel.apptimepro.usage.UsageStatsCache

object UsageListSource : s<List<AppOpenBean>> {

    override fun subscribe(it: r<List<AppOpenBean>>) {
        val dataList = UsageStatsCache.getSortedTodayAppUsage(true)
        val lockedList = AppUsageMonitor.instance.getCachedInfos()
        // A null cache leaves every limitOpen value as computed.
        if (lockedList != null) {
            // update the limit status.
            for (data in dataList) {
                for (locked in lockedList) {
                    // Each entry takes tipTurnOn from cached infos with the same package; if a
                    // package repeats, the last match wins.
                    if (locked.packageName == data.packageName) {
                        data.limitOpen = locked.tipTurnOn
                    }
                }
            }
        }
        it.a(dataList)
        it.a()
    }

}
