package com.evrarel.apptimepro.ui.activity

import c.a.r
import c.a.s
import com.evrarel.apptimepro.model.AppOpenBean
import com.evrarel.apptimepro.usage.AppUsageMonitor
import com.evrarel.apptimepro.usage.UsageStatsCache

/**
 * Builds today's usage list sorted by usage, with isLimitOpen copied from the monitor's cached
 * entries.
 */
class LoadItemsOnSubscribe: s<List<AppOpenBean>> {

    override fun subscribe(it: r<List<AppOpenBean>>) {
        val timeColl = UsageStatsCache.getSortedTodayAppUsage(true)

        val mgr = AppUsageMonitor.instance
        // Matches by package name. If cachedInfos is null, the flags stay as loaded. If several
        // cached entries share a package, the last one wins.
        mgr.cachedInfos?.forEach { eachLock ->
            timeColl.forEach { eachOpen ->
                if (eachLock.packageName == eachOpen.packageName) {
                    eachOpen.isLimitOpen = eachLock.tipTurnOn
                }
            }
        }

        it.a(timeColl)
        it.a()
    }

    companion object {
        /**
         * One shared instance; it keeps no state between subscriptions.
         */
        val instance = LoadItemsOnSubscribe()
    }
}
