/*
 * Chart axis formatter returning an empty string for any value; WeeklyUsageFragment uses it to
 * blank the right axis labels.
 */
package com.evrarel.apptimepro.ui.stats

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

object EmptyLabelFormatter: IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        return ""
    }
}
