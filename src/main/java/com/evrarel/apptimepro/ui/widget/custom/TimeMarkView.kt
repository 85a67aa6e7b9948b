/*
 * A MarkerView shown centered above a highlighted chart entry. refreshContent fills tv_usage and
 * tv_time according to usageType: 1 labels an hourly slot, 2 a weekday, and 3 a date from
 * DateUtils. tv_usage shows either a count with a singular or plural unit, or a duration formatted
 * by one of the axis formatters. Other usageType values, or a negative x, leave the previous text
 * in place and skip super.refreshContent.
 */
package com.evrarel.apptimepro.ui.widget.custom

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView

import com.evrarel.apptimepro.R
import com.evrarel.apptimepro.ViewIds
import com.evrarel.apptimepro.util.AppUtils
import com.evrarel.apptimepro.util.DateUtils
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

/**
 * The view has no (Context, AttributeSet) constructor, so it can only be created in code and not
 * inflated from XML.
 */
@SuppressLint("ViewConstructor")
class TimeMarkView(
    context: Context?,
    private val usageType: Int,
    private var showCount: Boolean = false,
    private val yAxisInHours: Boolean = true,
    layout: Int = R.layout.custom_marker_view
) : MarkerView(context, layout) {

    /**
     * Shifts the marker so it is centered horizontally on the point and sits fully above it: a
     * 200×80 view gives (-100, -80).
     */
    override fun getOffset(): MPPointF = MPPointF((-(width / 2)).toFloat(), (-height).toFloat())

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        if (e == null) return
        // Counts truncate y, so 2.9 is shown as 2.
        val entryValue = e.y.toInt()
        when (usageType) {
            1 -> {
                if (e.x >= 0) {
                    val tagStartHour = e.x.toInt()
                    // x = 13 gives the label "13:00 -14:00 ", and x = 23 gives "23:00 -24:00 ".
                    val tagEndHour = tagStartHour + 1
                    val timeTag = "$tagStartHour:00 -$tagEndHour:00 "

                    if (showCount) {
                        // Only values above 1 take the plural unit, so 0 and 1 both use
                        // unit_count.
                        val timeFormat = if (entryValue > 1) {
                            "$entryValue ${AppUtils.getStringById(R.string.unit_counts)}"
                        } else {
                            "$entryValue ${AppUtils.getStringById(R.string.unit_count)}"
                        }
                        findViewById<TextView>(ViewIds.tv_usage).text = timeFormat
                        findViewById<TextView>(ViewIds.tv_time).text = timeTag
                    } else {
                        // Hourly mode always reads y as minutes; yAxisInHours is not consulted
                        // here.
                        findViewById<TextView>(ViewIds.tv_usage).text = DurationAxisFormatter().getFormattedValue(e.y, null)
                        findViewById<TextView>(ViewIds.tv_time).text = timeTag
                    }
                    // Called only after both texts are set, so the base class measures and lays
                    // out the updated content.
                    super.refreshContent(e, highlight)
                }
            }

            2 -> {
                if (e.x >= 0) {
                    val day = e.x.toInt()
                    // 0 maps to Sunday through 5 for Friday; 6 and any larger value fall to
                    // Saturday.
                    val dayString = when (day) {
                        0 -> AppUtils.getStringById(R.string.sunday)
                        1 -> AppUtils.getStringById(R.string.monday)
                        2 -> AppUtils.getStringById(R.string.tuesday)
                        3 -> AppUtils.getStringById(R.string.wednesday)
                        4 -> AppUtils.getStringById(R.string.thursday)
                        5 -> AppUtils.getStringById(R.string.friday)
                        else -> AppUtils.getStringById(R.string.saturday)
                    }

                    if (showCount) {
                        val timeFormat = if (entryValue > 1) {
                            "$entryValue ${AppUtils.getStringById(R.string.unit_counts)}"
                        } else {
                            "$entryValue ${AppUtils.getStringById(R.string.unit_count)}"
                        }
                        findViewById<TextView>(ViewIds.tv_usage).text = timeFormat
                        findViewById<TextView>(ViewIds.tv_time).text = dayString
                    } else {
                        // With hours, y = 1.5 is formatted as a 90-minute duration; otherwise y is
                        // read as minutes.
                        if(yAxisInHours) {
                            findViewById<TextView>(ViewIds.tv_usage).text = HourAxisFormatter().getFormattedValue(e.y, null)
                        } else {
                            findViewById<TextView>(ViewIds.tv_usage).text = DurationAxisFormatter().getFormattedValue(e.y, null).toString()
                        }
                        findViewById<TextView>(ViewIds.tv_time).text = dayString
                    }

                    super.refreshContent(e, highlight)
                }
            }

            3 -> {
                if (e.x >= 0) {
                    val time = e.x

                    if (showCount) {
                        val timeFormat = if (entryValue > 1) {
                            "$entryValue ${AppUtils.getStringById(R.string.unit_counts)}"
                        } else {
                            "$entryValue ${AppUtils.getStringById(R.string.unit_count)}"
                        }
                        findViewById<TextView>(ViewIds.tv_usage).text = timeFormat
                        // x is truncated to Int before formatting; what that number denotes is
                        // decided by DateUtils.formatDayNoYear.
                        findViewById<TextView>(ViewIds.tv_time).text = DateUtils.formatDayNoYear(time.toInt())
                    } else {
                        if(yAxisInHours) {
                            findViewById<TextView>(ViewIds.tv_usage).text = HourAxisFormatter().getFormattedValue(e.y, null)
                        } else {
                            findViewById<TextView>(ViewIds.tv_usage).text = DurationAxisFormatter().getFormattedValue(e.y, null).toString()
                        }
                        findViewById<TextView>(ViewIds.tv_time).text = DateUtils.formatDayNoYear(time.toInt())
                    }

                    super.refreshContent(e, highlight)
                }
            }
        }
    }
}
