/*
 * A RecyclerView set up as a vertical picker wheel. Each constructor installs a vertical
 * LinearLayoutManager and attaches a LinearSnapHelper, so scrolling settles with one item
 * centered. Fling speed is limited so that a fast swipe cannot race past many items.
 */
package com.evrarel.apptimepro.ui.widget

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper

class SpeedLimitVerticalWheelView : RecyclerView {
    constructor(context: Context) : super(context) {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        LinearSnapHelper().attachToRecyclerView(this)
    }

    // Caps the vertical fling velocity
    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        var vY = velocityY
        // Clamps the velocity to ±5000 px/s. For example, 8000 becomes 5000, -12000 becomes -5000,
        // and 3000 passes unchanged; horizontal velocity is never touched.
        if (velocityY > 5000) {
            vY = 5000
        } else if (velocityY < -5000) {
            vY = -5000
        }
        return super.fling(velocityX, vY)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Kotlin secondary constructors share no common setup here, so each one repeats the layout
        // manager and snap helper wiring.
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        LinearSnapHelper().attachToRecyclerView(this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        LinearSnapHelper().attachToRecyclerView(this)
    }
}
