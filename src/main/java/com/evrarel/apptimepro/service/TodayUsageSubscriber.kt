/*
 * Loads today's per-app usage from UsageStatsCache and merges it into the detector's shared usage
 * cache and known-package list. UsageRefreshRunnable creates it, and because only observeOn is
 * applied, its body runs on the runnable's thread, which is the main looper when scheduleCheck
 * posts it. It never emits or completes.
 */
package com.evrarel.apptimepro.service

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import com.evrarel.apptimepro.usage.UsageStatsCache
import com.evrarel.apptimepro.util.LogUtil

internal class TodayUsageSubscriber<T>(private val parent: UsageRefreshRunnable) : ObservableOnSubscribe<T> {

    override fun subscribe(emitter: ObservableEmitter<T>) {
        val todayAppUsageInfoList = UsageStatsCache.getSortedTodayAppUsage(false)
        LogUtil.log("refreshTodayAppUsageInfoList ===== > todayAppUsageInfoList.size ===== " + todayAppUsageInfoList.size)
        // An empty list leaves the cache, the known packages and active untouched.
        if (todayAppUsageInfoList.isNotEmpty()) {
            for (ri in todayAppUsageInfoList) {
                val packageName = ri.packageName
                // Existing entries are updated field by field rather than replaced, so the cached
                // object keeps its identity.
                if (DetectorUsageService.control.usageCache[packageName] == null) {
                    DetectorUsageService.control.usageCache[packageName] = ri
                } else {
                    val entry = DetectorUsageService.control.usageCache[packageName]
                    if (entry != null) {
                        entry.openCount = ri.openCount
                        entry.openTime = ri.openTime
                        entry.usageTime = ri.usageTime
                        entry.usageFirstTimeStamp = ri.usageFirstTimeStamp
                        entry.usageLastTimeStamp = ri.usageLastTimeStamp
                    }
                }

                // The contains check keeps each package listed once.
                if (!DetectorUsageService.control.knownPackages.contains(packageName)) {
                    DetectorUsageService.control.knownPackages.add(packageName)
                }
            }

            // Mirrors DailyResetSubscriber, which clears active when usageCache is filled; here
            // the limit map must be loaded.
            if (!DetectorUsageService.control.appLimitMap.isEmpty()) {
                parent.service.active = false
            }
        }
    }

}
