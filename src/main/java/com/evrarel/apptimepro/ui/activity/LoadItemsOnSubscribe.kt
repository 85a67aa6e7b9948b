/*
 * Observable source that loads today's sorted app usage and copies each cached lock info's tip
 * flag onto the entry with the same package name. It then emits the list once and completes. The
 * companion keeps one shared instance.
 */
package com.evrarel.apptimepro.ui.activity

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import com.evrarel.apptimepro.model.AppOpenBean
import com.evrarel.apptimepro.usage.AppUsageMonitor
import com.evrarel.apptimepro.usage.UsageStatsCache

class LoadItemsOnSubscribe: ObservableOnSubscribe<List<AppOpenBean>> {

    override fun subscribe(it: ObservableEmitter<List<AppOpenBean>>) {
        val timeColl = UsageStatsCache.getSortedTodayAppUsage(true)

        // With no cached infos, every flag stays as loaded. If several infos share a package, the
        // last one wins.
        AppUsageMonitor.getCachedInfos()?.forEach { eachLock ->
            timeColl.forEach { eachOpen ->
                if (eachLock.packageName == eachOpen.packageName) {
                    eachOpen.isLimitOpen = eachLock.tipTurnOn
                }
            }
        }

        it.onNext(timeColl)
        it.onComplete()
    }

    companion object {
        val instance = LoadItemsOnSubscribe()
    }
}
