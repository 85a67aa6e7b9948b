/*
 * Runnable behind scheduleCheck: each run subscribes a new TodayUsageSubscriber to reload today's
 * usage, and the subscription is not kept.
 */
package com.evrarel.apptimepro.service

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

internal class UsageRefreshRunnable(internal val service: DetectorUsageService) : Runnable {

    override fun run() {
        Observable.create(TodayUsageSubscriber<Any>(this))
                .observeOn(Schedulers.io())
                .subscribe()
    }

}
