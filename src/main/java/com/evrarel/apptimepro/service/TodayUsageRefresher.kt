/*
 * Merges today's per-package usage list from UsageStatsCache into the shared usageCache and
 * knownPackages held in DetectorUsageService.control. It then passes the merged record of the
 * target package, with the given start time, to the service's applyUsageRecord. Nothing is ever
 * emitted on the emitter and it is never completed, so subscribers get no values. Existing cache
 * entries are updated in place rather than replaced.
 */
package com.evrarel.apptimepro.service

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import com.evrarel.apptimepro.usage.UsageStatsCache
import com.evrarel.apptimepro.util.LogUtil.log

internal class TodayUsageRefresher(
        private val service: DetectorUsageService,
        private val targetPackage: String,
        private val startTime: Long) : ObservableOnSubscribe<Any> {
    override fun subscribe(emitter: ObservableEmitter<Any>) {

        val todayAppUsageInfoList = UsageStatsCache.getTodayAppUsageInfoList()
        log("refreshTodayAppUsageInfoList ===== > todayAppUsageInfoList.size ===== ${todayAppUsageInfoList.size}")
        service.run {
            if (todayAppUsageInfoList.isNotEmpty()) {
                val size = todayAppUsageInfoList.size
                for (i in 0 until size) {
                    val temp = todayAppUsageInfoList[i]
                    val packageName = temp.packageName
                    // A package with no cache entry gets the fresh record object itself. Otherwise
                    // the counts, times and timestamps are copied into the existing object, so
                    // anything already holding that object sees the new values.
                    if (DetectorUsageService.control.usageCache[packageName] == null) {
                        DetectorUsageService.control.usageCache[packageName] = temp
                    } else {
                        val value = DetectorUsageService.control.usageCache[packageName]
                        value?.run {
                            openCount = temp.openCount
                            openTime = temp.openTime
                            usageTime = temp.usageTime
                            usageFirstTimeStamp = temp.usageFirstTimeStamp
                            usageLastTimeStamp = temp.usageLastTimeStamp
                        }
                    }

                    if (!DetectorUsageService.control.knownPackages.contains(packageName))
                        DetectorUsageService.control.knownPackages.add(packageName)
                    // applyUsageRecord runs only when the target package appears in today's list,
                    // so an empty list or an absent package changes nothing for it.
                    if (targetPackage == packageName) {
                        DetectorUsageService.control.usageCache[targetPackage]?.let { applyUsageRecord(targetPackage, this@TodayUsageRefresher.startTime, it) }
                    }
                }
            }
        }
    }
}
