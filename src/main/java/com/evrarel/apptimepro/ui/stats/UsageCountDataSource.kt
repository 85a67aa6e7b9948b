/*
 * Emits the cached hourly usage for the owner's package once, then completes, on whichever thread
 * subscribes; DayTimeFragment uses io.
 */
package com.evrarel.apptimepro.ui.stats

import com.evrarel.apptimepro.usage.UsageStatsCache
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class UsageCountDataSource(private val owner: DayTimeFragment): ObservableOnSubscribe<HashMap<Int, Long>> {

    override fun subscribe(e: ObservableEmitter<HashMap<Int, Long>>) {
        val map = UsageStatsCache.getHourlyUsage(owner.packageName)
        e.onNext(map)
        e.onComplete()
    }

}
