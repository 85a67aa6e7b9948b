package com.evrarel.apptimepro.ui.stats

import com.evrarel.apptimepro.usage.UsageStatsProvider

class UsageMapSource(val owner: DayCountFragment): c.a.s<HashMap<Int, Int>> {
    override fun subscribe(emitter: c.a.r<HashMap<Int, Int>>) {
        // The range comes from owner.getDayRange() at the moment of subscription.
        emitter.a(UsageStatsProvider.getDayUsageCounts(owner.getDayRange()))
        emitter.a()
    }
}
