/*
 * One shared formatter with no state hides axis labels. Any number of charts can use the companion
 * instance.
 */
package com.evrarel.apptimepro.ui.stats

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

/**
 * Gives an empty label for every value.
 */
internal class BlankAxisFormatter : IAxisValueFormatter {
    companion object {
        val instance = BlankAxisFormatter()
    }

    override fun getFormattedValue(value: Float, axis: AxisBase?): String? {
        return ""
    }
}
