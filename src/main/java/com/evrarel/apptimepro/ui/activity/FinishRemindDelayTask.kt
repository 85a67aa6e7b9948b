/*
 * Runnable that closes the given RemindWhenOpenAppActivity whenever it is run.
 */
package com.evrarel.apptimepro.ui.activity

class FinishRemindDelayTask(private val activity: RemindWhenOpenAppActivity) : Runnable {

    override fun run() {
        activity.finish()
    }

}
