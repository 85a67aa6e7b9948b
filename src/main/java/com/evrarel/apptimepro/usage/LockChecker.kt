/*
 * Decides from the last ten seconds of usage events whether a given package is in the foreground.
 * It treats this app's reminder screens as overlays on top of that package.
 */
package com.evrarel.apptimepro.usage

import android.app.usage.UsageEvents
import com.evrarel.apptimepro.ui.activity.RemindInUseAppActivity
import com.evrarel.apptimepro.ui.activity.RemindWhenOpenAppActivity
import com.evrarel.apptimepro.util.LogUtil

object LockChecker {

    fun isTopApp(packageNameToCheck: String, banUninstallSelf: Boolean = false): Boolean {
        var r = false
        try {
            // Collect the recent foreground packages, newest first. This app's own screens
            // other than the reminder activities are recorded as an empty name.
            var launcher = ""
            var listing = ArrayList<String>()
            val usageStatsManager = UsageStatsCache.getUsageStatsManager()

            val currentTime = System.currentTimeMillis()
            val events = usageStatsManager.queryEvents(currentTime - 5000 * 2L, currentTime)
            while (events.hasNextEvent()) {
                val event = UsageEvents.Event()
                events.getNextEvent(event)
                if (event.eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    // the first item is the most recent foreground package
                    val packageName = event.packageName ?: ""
                    launcher = if (packageName == "com.evrarel.apptimepro") {
                        if (event.className == RemindWhenOpenAppActivity::class.java.name || event.className == RemindInUseAppActivity::class.java.name) {
                            packageName
                        } else {
                            ""
                        }
                    } else {
                        packageName
                    }
                    // Events arrive oldest first, and each new name is put at the front unless it
                    // repeats the current front, so the list is newest first. For example, events
                    // A, then an ordinary screen of this app, then B give [B, "", A].
                    if (listing.isEmpty()) {
                        listing.add(launcher)
                    } else {
                        if (listing[0] != launcher) {
                            listing.add(0, launcher)
                        }
                    }
                }
            }
            // With two or more entries, the result is true if the newest is the target, or if the
            // newest is a reminder screen of this app and the one before it is the target. With
            // one entry, it must match the target, or with banUninstallSelf it must be this app's
            // reminder screen. With no events, the result is banUninstallSelf.
            r = if (listing.size > 1) {
                if (listing[0] == packageNameToCheck) {
                    true
                } else {
                    listing[0] == "com.evrarel.apptimepro" && listing[1] == packageNameToCheck
                }
            } else if (listing.size == 1) {
                if (!banUninstallSelf) {
                    listing[0] == packageNameToCheck
                } else {
                    listing[0] == "com.evrarel.apptimepro"
                }
            } else {
                banUninstallSelf
            }
            LogUtil.log("checkNeedLockOrTipAboveApp === $listing")
        } catch (e: Exception) {
            // Any exception leaves the result false.
            LogUtil.log("")
        }

        return r
    }
}
