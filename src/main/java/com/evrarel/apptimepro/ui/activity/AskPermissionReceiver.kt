/*
 * Broadcast receiver that, on the open-usage action, starts AskPermissionActivity again from the
 * activity it was built with; any other action is ignored.
 */
package com.evrarel.apptimepro.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class AskPermissionReceiver(private val activity: AskPermissionActivity) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if ("com.evrarel.apptimepro.ACTION_OPEN_USAGE" == intent.action) {
            activity.startActivity(Intent(activity, AskPermissionActivity::class.java))
        }
    }
}
