/*
 * Labels only hours 0, 6, 12, 18 and 23 and blanks the rest. The value is truncated, so 6.9 prints
 * 6 and -0.5 prints 0.
 */
package com.evrarel.apptimepro.ui.stats

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

internal object HourLabelFormatter: IAxisValueFormatter {

    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        val mFormat: Int = value.toInt()
        return when(mFormat) {
            0 -> "0"
            6 -> "6"
            12 -> "12"
            18 -> "18"
            23 -> "23"
            else -> ""
        }
    }

}
