package com.evrarel.apptimepro.ui.stats

import com.evrarel.apptimepro.usage.UsageStatsProvider

class UsageMapSource(val owner: DayCountFragment): ObservableOnSubscribe<HashMap<Int, Int>> {
    override fun subscribe(emitter: ObservableEmitter<HashMap<Int, Int>>) {
        // The range comes from owner.getDayRange() at the moment of subscription.
        emitter.onNext(UsageStatsProvider.getDayUsageCounts(owner.getDayRange()))
        emitter.onComplete()
    }
}
