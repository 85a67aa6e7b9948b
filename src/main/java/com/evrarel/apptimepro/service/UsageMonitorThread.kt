/*
 * Runs an endless loop that about every 300 ms reads the latest foreground event and records the
 * current and previous package on the service. Each pass then chooses between a limit check, a
 * usage load and doing nothing. The loop ends itself when the service reports a date change,
 * clearing detectorThread first. All its state lives on the service (currentPackage, lastPackage,
 * lastChangeTime, forceUsageQuery, paused, active) and in DetectorUsageService.control. Other
 * classes also write to these, such as the screen receiver setting active.
 */
package com.evrarel.apptimepro.service

import com.evrarel.apptimepro.TLApp
import com.evrarel.apptimepro.ui.activity.RemindInUseAppActivity
import com.evrarel.apptimepro.ui.activity.RemindWhenOpenAppActivity
import com.evrarel.apptimepro.usage.AppUsageMonitor
import com.evrarel.apptimepro.util.LogUtil.log

class UsageMonitorThread(name: String,
                         private val service: DetectorUsageService) : Thread(name) {

    override fun run() {
        while (true) {
            val startCheckTime = System.currentTimeMillis()
            service.checkDateChange()
            // checkDateChange has to run before dateChanged is read on each pass. Once this
            // returns, the thread is finished and is not restarted here.
            if (service.dateChanged) {
                service.detectorThread = null
                return // 检测线程结束
            }
            // While active is set, the pass goes straight to the next one and skips the sleep at
            // the end.
            if (service.active) {
                continue
            }
            val event = AppUsageMonitor.getRecentForegroundEvent()
            // When there is no event both fields become empty strings, which sends the pass to the
            // last-package branch below.
            service.currentPackage = event?.packageName ?: ""
            service.currentClassName = event?.className ?: ""

            val currentLength = service.currentPackage.length
            if (currentLength > 0) {
                // startTime only advances on passes that see a foreground package.
                service.startTime = startCheckTime

                // lastPackage holds the package seen on the previous pass; passes where this app is
                // current or previous skip the checks below.
                if (service.currentPackage != service.applicationContext.packageName && service.lastPackage != service.applicationContext.packageName) {
                    // leaving to the home screen closes the reminder pages
                    if (service.currentPackage == AppUsageMonitor.getHomePackage(TLApp.app)) {
                        try {
                            com.blankj.utilcode.util.ActivityUtils.finishActivity(RemindInUseAppActivity::class.java)
                            com.blankj.utilcode.util.ActivityUtils.finishActivity(RemindWhenOpenAppActivity::class.java)
                        } catch (e: Exception) {
                            log(e)
                        }
                    }
                    // A switch stores its time for the 2000 ms settle test further down and
                    // schedules a check.
                    if (service.lastPackage != service.currentPackage) {
                        service.lastChangeTime = startCheckTime
                        service.scheduleCheck(true)
                    }
                    // Packages not in pendingPackages only update lastPackage; continue also skips
                    // the sleep.
                    if (!DetectorUsageService.control.pendingPackages.contains(service.currentPackage)) {
                        service.lastPackage = service.currentPackage
                        continue
                    }
                    // This may be null when a pending package has no entry in appLimitMap;
                    // checkAppLimit receives it as is.
                    val lockedApp = DetectorUsageService.control.appLimitMap[service.currentPackage]
                    if (service.lastPackage != service.currentPackage) {
                        log("包名变化了============ >")
                        service.checkAppLimit(lockedApp, startCheckTime)
                        service.paused = true
                        service.forceUsageQuery = true
                    } else if (DetectorUsageService.control.isRunning && DetectorUsageService.control.jumpTarget === DetectorUsageService.DetectorControl.JumpTarget.JUMP_TO_REMIND_WHEN_OPEN) {
                        service.checkAppLimit(lockedApp, startCheckTime, true)
                    } else if (startCheckTime - service.lastChangeTime > 2000 && DetectorUsageService.control.jumpTarget === DetectorUsageService.DetectorControl.JumpTarget.JUMP_NONE) {
                        service.loadUsage(service.currentPackage, startCheckTime, service.forceUsageQuery)
                        // forceUsageQuery is passed once and then cleared, so only the first check
                        // after a switch sees true.
                        service.forceUsageQuery = false
                    }
                }
                // Updated at the end so the next pass compares against this one.
                service.lastPackage = service.currentPackage
                service.lastClassName = service.currentClassName
            } else if (service.lastPackage.isNotEmpty()) {
                if (service.currentPackage.isEmpty()) {
                    service.loadUsage(service.lastPackage, startCheckTime, service.forceUsageQuery)
                    service.forceUsageQuery = false
                }
            }
            try {
                // The sleep fills out the rest of a 300 ms pass. A pass taking 120 ms sleeps 180
                // ms, while one taking 260 ms leaves 40, which is not above 50, so it skips the
                // sleep.
                val duration = 300 - (System.currentTimeMillis() -
                        startCheckTime)
                if (duration > 50) {
                    sleep(duration)
                }
            } catch (e: Exception) {
                log(e)
            }
        }
    }
}
