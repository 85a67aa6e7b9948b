/*
 * Turns x-axis positions 0 to 6 into weekday names from the fragment's strings, Sunday first, for
 * the weekly line chart.
 */
package com.evrarel.apptimepro.ui.stats

import com.evrarel.apptimepro.R
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

class WeekdayAxisFormatter(private val fragment: WeeklyUsageFragment, private val maxUsageTime: Long) : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        // toInt truncates toward zero, so the axis ends set by WeeklyUsageFragment, -0.5 and 6.5,
        // map to Sunday and Saturday.
        return when (value.toInt()) {
            0 -> fragment.getString(R.string.sunday)
            1 -> fragment.getString(R.string.monday)
            2 -> fragment.getString(R.string.tuesday)
            3 -> fragment.getString(R.string.wednesday)
            4 -> fragment.getString(R.string.thursday)
            5 -> fragment.getString(R.string.friday)
            6 -> fragment.getString(R.string.saturday)
            else -> "fdsf"
        }
    }
}
