/*
 * Treats the axis value as hours, converts it to milliseconds (1.5 becomes 5,400,000) and
 * delegates the text to DurationFormatter.formatDuration.
 */
package com.evrarel.apptimepro.ui.widget.custom

import com.evrarel.apptimepro.util.DurationFormatter
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

class HourAxisFormatter : IAxisValueFormatter {

    override fun getFormattedValue(value: Float, axis: AxisBase?): String = DurationFormatter.formatDuration((value * 3600000L).toLong())

}
