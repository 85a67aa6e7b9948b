/*
 * Once the minute wheel stops scrolling, reads the chosen label, keeps only its digits and stores
 * that number on the dialog.
 */
package com.evrarel.apptimepro.dialogs

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evrarel.apptimepro.R
import com.evrarel.apptimepro.ui.widget.SpeedLimitVerticalWheelView

import java.util.ArrayList

/**
 * Wheel滚动监听器
 */
class MinuteWheelScrollListener (private val dialog: LimitSetDialog, private val minutes: ArrayList<String>) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) { // 停止滚动
            var minute = 0
            try {
                val wheel = dialog.requireView().findViewById<SpeedLimitVerticalWheelView>(R.id.recyclerView_minute)
                val manager = wheel.layoutManager as LinearLayoutManager
                // The row after the first visible one is taken as the selection, wrapping by the
                // list size. For example, with 60 labels and row 59 first visible, position 0 is
                // read.
                val pos = (manager.findFirstVisibleItemPosition() + 1) % minutes.size
                val label = minutes[pos]
                minute = label.replace("[^0-9]".toRegex(), "").toInt()
            } catch (e: Exception) {
            }
            // Any exception while reading leaves minute at 0, so the dialog then receives 0.
            dialog.minute = minute
        }
    }
}
