/*
 * Labels a day-based chart axis: only days 1, 8, 15, 23, 30 and dayCount get text, with day 1
 * prefixed by the current month; all others are blank.
 */
package com.evrarel.apptimepro.ui.stats

import com.evrarel.apptimepro.util.DateUtils
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

internal class BarDayAxisFormatter(private val dayCount : Int, private val showCountLabel: Boolean) : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String? {
        return when (value.toInt()) {
            1 -> DateUtils.getMonth().toString() + "/" + "1"
            8 -> "8"
            15 -> "15"
            23 -> "23"
            30 -> "30"
            // Earlier branches win, so with dayCount 30 the label is "30" even when showCountLabel
            // is false.
            dayCount -> if (showCountLabel) dayCount.toString() else ""
            else -> ""
        }
    }
}
