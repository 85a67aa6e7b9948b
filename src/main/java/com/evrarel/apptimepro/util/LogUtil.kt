/*
 * Sends all app logging to Log.d or Log.e. The many aliases forward to log, logWithTag or e, and
 * untagged calls share one tag.
 */
package com.evrarel.apptimepro.util

import android.util.Log

object LogUtil {

    private const val TAG = "AppTime"

    @JvmStatic
    fun log(msg: Any?) {
        Log.d(TAG, msg.toString())
    }

    @JvmStatic
    fun log(tag: String?, msg: Any?) = logWithTag(tag, msg)

    @JvmStatic
    fun d(msg: Any?) = log(msg)

    @JvmStatic
    fun logInfo(msg: Any?) = log(msg)

    @JvmStatic
    fun debug(tag: String?, msg: Any?) = logWithTag(tag, msg)

    @JvmStatic
    fun logWithTag(tag: String?, msg: Any?) {
        // A null tag falls back to the shared tag, and a null message prints as "null".
        Log.d(tag ?: TAG, msg.toString())
    }

    @JvmStatic
    fun e(msg: Any?) {
        // A Throwable is logged with its message and stack trace; anything else is logged as its
        // string form.
        if (msg is Throwable) Log.e(TAG, msg.message, msg) else Log.e(TAG, msg.toString())
    }

    @JvmStatic
    fun logError(t: Throwable?) = e(t)

    @JvmStatic
    fun logException(t: Throwable?) = e(t)

    @JvmStatic
    fun printException(t: Throwable?) = e(t)
}
