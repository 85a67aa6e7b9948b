/*
 * Rebuilds the detector's in-memory limit table from the lock database, and resets each locked
 * app's reminder flags when its refresh date is not today, or for every app when resetAll is set.
 * It runs as an Observable body that DetectorUsageService subscribes on the io scheduler. It
 * writes the shared appLimitMap and pendingPackages through DetectorControl, and it never emits or
 * completes.
 */
package com.evrarel.apptimepro.service

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import com.evrarel.apptimepro.database2.DbManager
import com.evrarel.apptimepro.util.DateUtils

internal class DailyResetSubscriber<T>(
    private val service: DetectorUsageService,
    private val resetAll: Boolean
) : ObservableOnSubscribe<T> {

    override fun subscribe(emitter: ObservableEmitter<T>) {
        // Both collections are cleared first so that apps no longer in the database drop out.
        DetectorUsageService.control.appLimitMap.clear()
        DetectorUsageService.control.pendingPackages.clear()
        var shouldUpdate = false
        val lockedApps = DbManager.lockDao.getAllList()
        for (lockedApp in lockedApps) {
            val packageName = lockedApp.packageName
            val currentDate = DateUtils.formatDate()
            // Example: with resetAll false, an app refreshed yesterday is reset and one refreshed
            // today is left as it is; with resetAll true, both are reset.
            if (resetAll || (lockedApp.refreshDate != currentDate)) {
                // tipWhenOpen is re-armed only on a real day change, so a forced reset on the same
                // day does not bring back the open-time reminder.
                if (lockedApp.refreshDate != currentDate){
                    lockedApp.tipWhenOpen = true
                }
                lockedApp.refreshDate = currentDate
                lockedApp.tipAfterTenMinutes = true
                lockedApp.tipHourly = true
                lockedApp.tipHourlyStamp = 0
                lockedApp.tipAfterTenMinutesStamp = 0
                lockedApp.tipTenMoreTimes = true

                shouldUpdate = true
            }

            // Every locked app is registered, whether or not it was reset.
            DetectorUsageService.control.pendingPackages.add(packageName)
            DetectorUsageService.control.appLimitMap[packageName] = lockedApp
        }

        // The database is written once, and only if at least one app changed.
        if (shouldUpdate) {
            DbManager.lockDao.insertOrUpdateList(lockedApps)
        }
        // active drops only once usage data is cached; TodayUsageSubscriber makes the mirror check
        // on the limit map, so whichever runs second clears it.
        if (!DetectorUsageService.control.usageCache.isEmpty()) {
            service.active = false
        }
    }
}
