/*
 * Ends a MainActivity refresh by hiding the swipe-refresh spinner and setting the activity's
 * isDataLoading flag back to false.
 */
package com.evrarel.apptimepro.ui.activity

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evrarel.apptimepro.ViewIds

class RefreshStopTask(private val activity: MainActivity) : Runnable {

    override fun run() {
        activity.findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh).isRefreshing = false
        activity.isDataLoading = false
    }
}
