/*
 * Listens for the usage-access broadcast in MainActivity and, if access is really granted, swaps
 * the no-permission panel for the list, starts a refresh and launches the detector and core
 * services.
 */
package com.evrarel.apptimepro.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evrarel.apptimepro.ViewIds
import com.evrarel.apptimepro.service.CoreService
import com.evrarel.apptimepro.service.DetectorUsageService
import com.evrarel.apptimepro.usage.UsageAccessHelper

/**
 * Handle grant permission event.
 */
class UsageGrantReceiver(private val activity: MainActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // After user grant the permission , MainActivity receive the broadcast and refresh the list.
        if (intent?.action == "com.evrarel.apptimepro.ACTION_OPEN_USAGE") {
            // Access is checked again here, so a broadcast that arrives without a real grant
            // leaves the screen unchanged.
            if (UsageAccessHelper.hasUsageAccess(activity)) {
                val swipeLayout = activity.findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh)
                swipeLayout.visibility = View.VISIBLE

                val clNoPermission = activity.findViewById<ConstraintLayout>(ViewIds.cl_no_permission)
                clNoPermission.visibility = View.GONE

                activity.onRefresh()
                // Setting isRefreshing from code only shows the spinner and does not fire the
                // refresh listener, which is why onRefresh is called directly first.
                swipeLayout.isRefreshing = true

                DetectorUsageService.control.startDetector(activity)
                CoreService.launcher.startCoreService(activity)
            }

        }
    }

}
