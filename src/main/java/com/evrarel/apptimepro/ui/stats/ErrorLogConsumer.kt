/*
 * Rx error callback that sends each Throwable to LogUtil, with LOG_ERROR as a shared reusable
 * instance.
 */
package com.evrarel.apptimepro.ui.stats

import com.evrarel.apptimepro.util.LogUtil
import io.reactivex.functions.Consumer

class ErrorLogConsumer: Consumer<Throwable> {
    companion object {
        val LOG_ERROR = ErrorLogConsumer()
    }

    override fun accept(e: Throwable?) {
        LogUtil.logError(e)
    }
}
