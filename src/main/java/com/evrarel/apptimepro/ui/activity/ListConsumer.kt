/*
 * Receives the loaded app usage list for MainActivity and updates the screen. A null list changes
 * nothing. An empty list shows the empty-state view and clears the adapter. A non-empty list is
 * sorted, cached in AppUsageMonitor, shown, and its recent usage saved to the database. Both
 * non-null paths end by dismissing the refresh indicator after a delay.
 */
package com.evrarel.apptimepro.ui.activity

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import io.reactivex.functions.Consumer
import com.evrarel.apptimepro.ViewIds
import com.evrarel.apptimepro.model.AppOpenBean
import com.evrarel.apptimepro.usage.AppUsageMonitor
import com.evrarel.apptimepro.usage.UsageStatsCache
import com.evrarel.apptimepro.util.PreferenceHelper

class ListConsumer(private val activity: MainActivity): Consumer<List<AppOpenBean>> {

    override fun accept(t: List<AppOpenBean>?) {
        if (t != null) {
            if (t.isEmpty()) {
                activity.findViewById<ConstraintLayout>(ViewIds.cl_list_empty).visibility = View.VISIBLE
                activity.adapter.updateDatas(t)
                activity.adapter.notifyDataSetChanged()
            } else {
                activity.findViewById<ConstraintLayout>(ViewIds.cl_list_empty).visibility = View.GONE

                val items = AppUsageMonitor.sortUsageList(t)
                AppUsageMonitor.setCachedUsageList(items)

                // Scrolling is locked only while the fresh-user guide has not been shown and there
                // are at least two rows; for example, a single row leaves scrolling on.
                if (!PreferenceHelper.getBoolean("KEY_HAS_SHOW_FRESH_GUIDE") && items.size >= 2) {
                    activity.layoutManager?.setScrollEnabled(false)
                }

                activity.adapter.updateDatas(items)
                activity.adapter.notifyDataSetChanged()

                activity.adapter.postFreshGuide()

                UsageStatsCache.saveRecentUsageToDb()
            }

            activity.dismissRefreshDelayed()
        }
    }
}
