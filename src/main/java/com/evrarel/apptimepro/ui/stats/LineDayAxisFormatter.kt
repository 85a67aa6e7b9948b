/*
 * Labels day-of-month axis values: day 1 prints as month/1 using DateUtils.getMonth(), then 8, 15,
 * 23 and 30, plus lastDay when showLastDay is set. For example, lastDay 28 prints 28, and other
 * days print nothing.
 */
package com.evrarel.apptimepro.ui.stats

import com.evrarel.apptimepro.util.DateUtils
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

internal class LineDayAxisFormatter(private val lastDay: Int, private val showLastDay: Boolean) : IAxisValueFormatter {

    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        val day: Int = value.toInt()

        return when {
            day == 1 -> "${DateUtils.getMonth()}/1"
            day == 8 -> "8"
            day == 15 -> "15"
            day == 23 -> "23"
            day == 30 -> "30"
            day == lastDay && showLastDay -> lastDay.toString()
            else -> ""
        }
    }
}
