/*
 * Maps x-axis positions 0 to 6 to weekday names from the fragment's strings, Sunday first. Any
 * other position gets an empty label.
 */
package com.evrarel.apptimepro.ui.stats

import com.evrarel.apptimepro.R
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

class WeekdayLabelFormatter(private val fragment: WeeklyUsageTimeFragment, private val index: Int) : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        // toInt drops the fraction toward zero, so -0.5 gives Sunday, 6.9 gives Saturday and 7.2
        // gives an empty label.
        return when (value.toInt()) {
            0 -> fragment.getString(R.string.sunday)
            1 -> fragment.getString(R.string.monday)
            2 -> fragment.getString(R.string.tuesday)
            3 -> fragment.getString(R.string.wednesday)
            4 -> fragment.getString(R.string.thursday)
            5 -> fragment.getString(R.string.friday)
            6 -> fragment.getString(R.string.saturday)
            else -> ""
        }
    }
}
