/*
 * Observable source that emits the cached per-hour launch counts for the owner's package once per
 * subscription, then completes.
 */
package com.evrarel.apptimepro.ui.stats

import com.evrarel.apptimepro.usage.UsageStatsCache
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class UsageMapSource(val owner: DayCountFragment): ObservableOnSubscribe<HashMap<Int, Int>> {
    override fun subscribe(emitter: ObservableEmitter<HashMap<Int, Int>>) {
        emitter.onNext(UsageStatsCache.getLaunchCountByHour(owner.packageName))
        emitter.onComplete()
    }
}
