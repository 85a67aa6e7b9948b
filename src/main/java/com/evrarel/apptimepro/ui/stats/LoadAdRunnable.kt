/*
 * Runnable that starts the owner fragment's ad loading through UsageAdFragment.callLoadAd.
 */
package com.evrarel.apptimepro.ui.stats

class LoadAdRunnable(val owner: UsageAdFragment): Runnable {
    override fun run() {
        UsageAdFragment.callLoadAd(owner)
    }
}
