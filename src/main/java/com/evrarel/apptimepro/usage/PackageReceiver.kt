/*
 * Every broadcast, whatever its action or extras, does one thing: it marks the monitor dirty.
 * Nothing is reloaded here.
 */
package com.evrarel.apptimepro.usage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * An app installed, removed or replaced makes AppUsageMonitor reload its installed package list.
 */
class PackageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        AppUsageMonitor.setDirty(true)
    }
}
