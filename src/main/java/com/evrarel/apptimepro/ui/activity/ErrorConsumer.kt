/*
 * Rx error handler for MainActivity's list load: it logs the throwable, then has the activity
 * dismiss its refresh indicator after a delay.
 */
package com.evrarel.apptimepro.ui.activity

import io.reactivex.functions.Consumer
import com.evrarel.apptimepro.util.LogUtil

class ErrorConsumer(private val activity: MainActivity): Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        LogUtil.log(t)

        activity.dismissRefreshDelayed()
    }
}
