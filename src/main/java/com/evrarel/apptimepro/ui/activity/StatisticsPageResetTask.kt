/*
 * Moves the statistics pager back to its first page and moves the page indicator to match.
 */
package com.evrarel.apptimepro.ui.activity

import androidx.viewpager.widget.ViewPager
import com.evrarel.apptimepro.ViewIds

class StatisticsPageResetTask(private val activity: StatisticsActivity) : Runnable {

    override fun run() {
        activity.run {
            val vp = findViewById<ViewPager>(ViewIds.statistics_view_pager)
            vp.currentItem = 0
            moveIndicator(0)
        }
    }
}
