/*
 * Unregisters a receiver from the in-process LocalBroadcastManager and logs any exception instead
 * of letting it reach the caller.
 */
package com.evrarel.apptimepro.usage

import android.content.BroadcastReceiver
import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.evrarel.apptimepro.util.LogUtil

object ReceiverRegistrar {

    fun unregisterReceiver(context: Context, receiver: BroadcastReceiver) {
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
        } catch (e: Exception) {
            LogUtil.log(e)
        }
    }
}
