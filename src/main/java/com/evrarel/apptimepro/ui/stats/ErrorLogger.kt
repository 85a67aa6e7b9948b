/*
 * Passes each Rx stream error to LogUtil.logError; DayTimeFragment's loader uses it.
 */
package com.evrarel.apptimepro.ui.stats

import com.evrarel.apptimepro.util.LogUtil
import io.reactivex.functions.Consumer

internal object ErrorLogger: Consumer<Throwable> {
    override fun accept(t: Throwable) {
        LogUtil.logError(t)
    }

}
