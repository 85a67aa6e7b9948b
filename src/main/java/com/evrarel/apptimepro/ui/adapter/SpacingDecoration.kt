/*
 * Gives each list row a 6dp left and right inset, and adds 6dp above the first row and below the
 * last row only.
 */
package com.evrarel.apptimepro.ui.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evrarel.apptimepro.util.DisplayUtils

/**
 * 列表左右及首尾间隔
 */
class SpacingDecoration : RecyclerView.ItemDecoration() {
    private val spacing = DisplayUtils.dpToPx(6)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        val topSpacing = if (position == 0) spacing else 0
        // The last index is itemCount - 1 (for 5 items, position 4 gets bottom spacing); with no
        // adapter attached the value falls back to 0, so position 0 then gets both top and bottom
        // spacing.
        val bottomSpacing = if (position == (parent.adapter?.let { it.itemCount - 1 } ?: 0)) spacing else 0
        outRect.set(spacing, topSpacing, spacing, bottomSpacing)
    }
}
