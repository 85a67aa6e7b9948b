/*
 * Runnable that closes the given RefreshUsageStatusActivity whenever it is run.
 */
package com.evrarel.apptimepro.ui.activity

class FinishRefreshTask(private val activity: RefreshUsageStatusActivity) : Runnable {

    override fun run() {
        activity.finish()
    }

}
