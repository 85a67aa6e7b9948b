/*
 * Labels only the chart axis positions 0, 6, 12, 18 and 23, leaving every other position blank.
 */
package com.evrarel.apptimepro.ui.stats

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

object HourAxisFormatter: IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        // toInt() truncates, so 6.7 still labels as "6".
        return when(value.toInt()) {
            0 -> "0"
            6 -> "6"
            12 -> "12"
            18 -> "18"
            23 -> "23"
            else -> ""
        }
    }
}
