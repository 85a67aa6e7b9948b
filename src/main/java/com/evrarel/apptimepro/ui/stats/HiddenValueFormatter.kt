/*
 * Returns an empty string for every axis value, so any axis using it draws no labels.
 */
package com.evrarel.apptimepro.ui.stats

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

internal object HiddenValueFormatter: IAxisValueFormatter {

    override fun getFormattedValue(value: Float, axis: AxisBase?): String = ""
}
