package com.evrarel.apptimepro

import c.a.c.f
import com.evrarel.apptimepro.util.LogUtil

/**
 * Only logs each throwable it receives, so nothing is rethrown.
 */
internal object ErrorConsumer: f<Throwable> {
    override fun accept(t: Throwable) {
        LogUtil.logError(t)
    }

}
