/*
 * Chart axis formatter that returns an empty label for every value, so no axis text shows.
 */
package com.evrarel.apptimepro.ui.stats

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

object EmptyAxisFormatter: IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String = ""
}
