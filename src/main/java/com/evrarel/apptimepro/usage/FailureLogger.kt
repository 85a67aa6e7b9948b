/*
 * Task failure listener that only logs the exception; the remote config fetch uses it.
 */
package com.evrarel.apptimepro.usage

import com.evrarel.apptimepro.util.LogUtil
import com.google.android.gms.tasks.OnFailureListener

internal object FailureLogger : OnFailureListener {
    override fun onFailure(it: Exception) {
        LogUtil.log(it)
    }
}
