/*
 * Runnable that fetches remote config and, in the fetch callback, refreshes MainActivity's list
 * adapter.
 */
package com.evrarel.apptimepro.ui.activity

import com.evrarel.apptimepro.usage.RemoteConfigFetcher

class RefreshRunnable(private val activity: MainActivity): Runnable {

    override fun run() {
        RemoteConfigFetcher.fetchRemoteConfig {
            activity.adapter.notifyDataSetChanged()
        }
    }
}
