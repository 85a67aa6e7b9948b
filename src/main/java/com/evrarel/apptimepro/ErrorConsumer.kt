/*
 * Logs every throwable passed to it; it is installed at startup as the global RxJava error
 * handler.
 */
package com.evrarel.apptimepro

import io.reactivex.functions.Consumer
import com.evrarel.apptimepro.util.LogUtil

internal object ErrorConsumer: Consumer<Throwable> {
    override fun accept(t: Throwable) {
        LogUtil.logError(t)
    }

}
