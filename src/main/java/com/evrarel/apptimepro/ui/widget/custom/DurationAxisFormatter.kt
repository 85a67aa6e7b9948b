/*
 * Formats a chart value measured in minutes as whole minutes followed by seconds, using localized
 * unit strings.
 */
package com.evrarel.apptimepro.ui.widget.custom

import com.evrarel.apptimepro.R
import com.evrarel.apptimepro.util.AppUtils
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

class DurationAxisFormatter : IAxisValueFormatter {

    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        val sb = StringBuffer()
        val min = value.toInt()
        // The fractional minute becomes truncated seconds: 2.75 gives "2" + minute unit + "45" +
        // second unit. A value of 0.005 gives 0 and 0, so the result is an empty string.
        val sec = ((value - min) * 60).toInt()
        if (min > 0) {
            sb.append(min.toString())
            sb.append(AppUtils.getStringById(R.string.unit_minute))
        }
        if (sec > 0) {
            sb.append(sec.toString())
            sb.append(AppUtils.getStringById(R.string.second))
        }
        return sb.toString()
    }

}
