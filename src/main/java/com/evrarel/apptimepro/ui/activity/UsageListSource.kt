/*
 * Emits today's sorted app usage once and then completes, after copying each package's tipTurnOn
 * setting from the cached limit entries into isLimitOpen.
 */
package com.evrarel.apptimepro.ui.activity

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import com.evrarel.apptimepro.model.AppOpenBean
import com.evrarel.apptimepro.usage.AppUsageMonitor
import com.evrarel.apptimepro.usage.UsageStatsCache

object UsageListSource : ObservableOnSubscribe<List<AppOpenBean>> {

    override fun subscribe(it: ObservableEmitter<List<AppOpenBean>>) {
        val dataList = UsageStatsCache.getSortedTodayAppUsage(true)
        val lockedList = AppUsageMonitor.getCachedInfos()
        if (lockedList != null) {
            // update the limit status.
            for (data in dataList) {
                for (locked in lockedList) {
                    // If a package has duplicate entries, the last match wins; packages with no
                    // entry keep their existing isLimitOpen.
                    if (locked.packageName == data.packageName) {
                        data.isLimitOpen = locked.tipTurnOn
                    }
                }
            }
        }
        it.onNext(dataList)
        it.onComplete()
    }

}
