package com.evrarel.apptimepro.service

import c.a.p

internal class UsageRefreshRunnable(internal val service: DetectorUsageService) : Runnable {

    /**
     * Starts a single refresh and does not reschedule itself. Repeated checks depend on
     * scheduleCheck.
     */
    override fun run() {
        p.create(TodayUsageSubscriber<Any>(this))
                .observeOn(c.a.h.b_2.b())
                .subscribe()
    }

}
