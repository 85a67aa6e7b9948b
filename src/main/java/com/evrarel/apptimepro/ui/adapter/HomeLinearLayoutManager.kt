package com.evrarel.apptimepro.ui.adapter

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrarel.apptimepro.util.LogUtil

/**
 * Linear layout manager whose scrolling can be switched off and which logs and
 * swallows exceptions thrown while laying out its children.
 */
class HomeLinearLayoutManager : LinearLayoutManager {

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)
    constructor(context: Context?, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)

    // enabled by default
    private var scrollEnabled = true

    /**
     * This returns false whenever scrollEnabled is false; otherwise it returns the base result.
     */
    override fun canScrollVertically(): Boolean {
        return super.canScrollVertically() && scrollEnabled
    }

    fun setScrollEnabled(enabled: Boolean) {
        scrollEnabled = enabled
    }

    /**
     * Exceptions from the base layout pass are logged and dropped instead of propagating.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (ex: Exception) {
            LogUtil.e(ex)
        }
    }

}
