/*
 * Merges today's usage list into the shared usageCache and knownPackages in the same way as the
 * today refresher. It then counts one more open for the target package and checks it against that
 * package's LockedAppBean. With tips on and shown at open, tip type 0 compares usage minutes with
 * limitDuration and tip type 1 compares the open count with limitCount. Either breach opens the
 * remind-when-open page, with code 4 or 5 respectively. After a non-empty list, the service's
 * active flag is cleared when appLimitMap has entries. Nothing is emitted on the emitter.
 */
package com.evrarel.apptimepro.service

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import com.evrarel.apptimepro.model.LockedAppBean
import com.evrarel.apptimepro.ui.activity.RemindWhenOpenAppActivity
import com.evrarel.apptimepro.usage.UsageStatsCache
import com.evrarel.apptimepro.util.LogUtil.log

internal class UsageLimitChecker(
        private val service: DetectorUsageService,
        private val targetPackage: String,
        private val limit: LockedAppBean) : ObservableOnSubscribe<Any> {
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        val todayAppUsageInfoList = UsageStatsCache.getTodayAppUsageInfoList()
        log("refreshTodayAppUsageInfoList ===== > todayAppUsageInfoList.size ===== ${todayAppUsageInfoList.size}")
        service.run {
            if (todayAppUsageInfoList.isNotEmpty()) {
                todayAppUsageInfoList.forEach { temp ->
                    val packageName = temp.packageName
                    if (DetectorUsageService.control.usageCache[packageName] == null) {
                        DetectorUsageService.control.usageCache[packageName] = temp
                    } else {
                        DetectorUsageService.control.usageCache[packageName]?.run {
                            openCount = temp.openCount
                            openTime = temp.openTime
                            usageTime = temp.usageTime
                            usageFirstTimeStamp = temp.usageFirstTimeStamp
                            usageLastTimeStamp = temp.usageLastTimeStamp
                        }

                    }
                    if (!DetectorUsageService.control.knownPackages.contains(packageName))
                        DetectorUsageService.control.knownPackages.add(packageName)

                    if (targetPackage == packageName) {
                        DetectorUsageService.control.usageCache[targetPackage]?.run {
                            // The extra open is added to the cached record only, and the next
                            // merge copies the list's openCount over it, so it lasts until the
                            // next refresh.
                            openCount += 1
                            if (limit.tipTurnOn) {
                                if (limit.tipWhenOpen) {
                                    // tip type 0 limits usage time in minutes, 1 limits open count
                                    if (limit.tipType == 0) {
                                        // openTime is cut to whole minutes by integer division.
                                        // For example, 125000 becomes 2, which triggers at a
                                        // limitDuration of 2 but not at 3.
                                        if (openTime / (60 * 1000) >= limit.limitDuration) {
                                            log("时间超过限额=======>" + " 当前使用时间==${openTime/(60*1000)}" + " 设置限制时间 =="+limit.limitDuration)
                                            RemindWhenOpenAppActivity.start(service, targetPackage, 4)
                                        }
                                    } else if (limit.tipType == 1) {
                                        log("限制次数=======>" + " 当前打开次数==${openCount}" + " 设置限制额度次数 =="+limit.limitCount)
                                        // The comparison is strictly greater. With limitCount 3,
                                        // an openCount of 3 passes and 4 triggers; the count
                                        // breach also schedules a check with true.
                                        if (openCount > limit.limitCount) {
                                            log("次数超过限额=======>" + " 当前打开次数=="+openCount + " 设置限制额度次数 =="+limit.limitCount)
                                            RemindWhenOpenAppActivity.start(service, targetPackage, 5)
                                            service.scheduleCheck(true)
                                        }
                                    }

                                }
                            }

                        }
                    }
                }
                // This runs only inside the non-empty branch, so an empty usage list leaves active
                // untouched.
                if (!DetectorUsageService.control.appLimitMap.isEmpty()) {
                    active = false
                }
            }
        }
    }

}
