/*
 * Returns an empty label for every value, so DayTimeFragment's right y axis shows no numbers.
 */
package com.evrarel.apptimepro.ui.stats

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

internal object BlankYAxisFormatter: IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?) = ""
}
