/*
 * Updates the dialog's hour each time the hour wheel stops scrolling. It reads the wheel's first
 * visible row and takes the next item, wrapping around the list. It then strips non-digits from
 * that label and stores the number in dialog.hour, falling back to 0 if the lookup or parse fails.
 */
package com.evrarel.apptimepro.dialogs

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evrarel.apptimepro.R
import com.evrarel.apptimepro.ui.widget.SpeedLimitVerticalWheelView

import java.util.ArrayList

class HourScrollListener(private val dialog: LimitSetDialog, private val items: ArrayList<String>): RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // 滑动结束后，获取现在的选中位置
            val label = try {
                val pos = (dialog.requireView().findViewById<SpeedLimitVerticalWheelView>(R.id.recyclerView_hour).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                // The row after the first visible one is taken as selected: first visible 120000
                // with 24 items gives (120000 + 1) % 24 = 1, label "01".
                items[(pos + 1) % items.size]
            } catch (e: Exception) {
                ""
            }
            dialog.hour = label.replace("[^0-9]".toRegex(), "").toIntOrNull() ?: 0
        }
    }
}
