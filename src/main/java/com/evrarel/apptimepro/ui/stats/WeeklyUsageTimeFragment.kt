/*
 * Builds the weekly duration screen from a map of date keys to milliseconds. loadWeekUsage raises
 * sub-second values to one second, finds the peak and the total up to today, and sorts the keys.
 * updateSummary writes the total and the per-day average, picks hours or minutes and a y-axis top,
 * and configures the bar chart, its fixed seven-slot x axis and the marker. drawDayChart then
 * places each entry by its position in the sorted map, not by its key. Views are read through the
 * layout's synthetic properties, and hasLoaded is the only guard against a redraw.
 */
package com.evrarel.apptimepro.ui.stats

import android.annotation.SuppressLint
import android.graphics.DashPathEffect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.evrarel.apptimepro.R
import com.evrarel.apptimepro.TLApp
import com.evrarel.apptimepro.ui.widget.custom.TimeMarkView
import com.evrarel.apptimepro.util.AppUtils
import com.evrarel.apptimepro.util.DateUtils
import com.evrarel.apptimepro.util.DisplayUtils
import com.evrarel.apptimepro.util.DurationFormatter
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry

import kotlinx.android.synthetic.main.fragment_usage_time_weekly.*

import java.util.Calendar
import java.util.SortedMap

/**
 * Shows one week of usage as a bar chart with total and daily-average text; characters 6..8 of
 * each key are the day of the month.
 */
class WeeklyUsageTimeFragment: BaseUsageFragment() {
    /**
     * Cleared in onDestroyView, so a recreated view accepts one more call.
     */
    private var hasLoaded = false
    /**
     * It is compared with a strict greater-than, so a peak of exactly 120 minutes stays in minutes
     * with a top of 120.
     */
    private var dayThresholdMinutes = 120
    /**
     * Set by updateSummary before drawDayChart and the marker read it.
     */
    private var useHourUnit = true

    @SuppressLint(value = ["CheckResult"])
    fun loadWeekUsage(weekUsageTimeMap: HashMap<Int, Long>) {
        // Only the first call for a view draws; any later call returns at once and leaves the chart
        // as it is.
        if (hasLoaded) return else hasLoaded = true

        var maxMillis = 0L
        var totalMillis = 0L
        for (entry in weekUsageTimeMap) {
            val (ts, duration) = entry
            // Durations under one second count as a full second, e.g. 400 ms becomes 1000, so
            // short use still shows and adds to the total; zero stays zero.
            val shownMillis = if (duration in 1..999) 1000L else duration
            if (shownMillis > maxMillis) maxMillis = shownMillis
            // Only days up to today add to the total. Keys are yyyyMMdd numbers, so days of the
            // previous month in this week count too.
            if (ts <= DateUtils.formatDate().toInt()) totalMillis += shownMillis
        }

        // Sorting by key puts the days in chart order, with the first key at bar index 0.
        val sortedWeekUsage = weekUsageTimeMap.toSortedMap(IntegerNullFirstComparator)
        // updateSummary must run before drawDayChart because it sets useHourUnit, which
        // drawDayChart reads to scale the bars.
        updateSummary(maxMillis, totalMillis, sortedWeekUsage)
        drawDayChart(sortedWeekUsage)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_usage_time_weekly, container, false)
    }

    private fun drawDayChart(weekMap: SortedMap<Int, Long>) {
        // The synthetic property reads the fragment's current view, so this works only after
        // onCreateView.
        val data = bar_chart_day_duration
        data.visibility = View.VISIBLE

        val yVals1 = ArrayList<BarEntry>()
        var i = 0
        // The position i, not the key, becomes the x value. For example, with 7 sorted keys and a
        // DAY_OF_WEEK of 4, only positions 0 to 3 can get bars.
        for ((_, time) in weekMap) {
            var shownMillis = time
            // A bar is added only for a day with usage whose index is below today's DAY_OF_WEEK (1
            // to 7), so later days stay empty.
            if (shownMillis > 0 && i < Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
                // Sub-second values are raised to 1300 ms so the bar keeps a visible height.
                if (shownMillis < 1000) shownMillis = 1300L
                // Bar height in hours or minutes, e.g. 5,400,000 ms is 1.5 h or 90 min.
                val t = shownMillis.toFloat() / if (useHourUnit) 3600000L else 60000L
                yVals1.add(BarEntry(i.toFloat(), t))
            }
            i++
        }

        val set1 = BarDataSet(yVals1, "DataSet")
        set1.setDrawValues(false)
        set1.highLightColor = AppUtils.getColorById(R.color.char_bar_selected)
        set1.highLightAlpha = 250
        set1.color = ContextCompat.getColor(TLApp.app, R.color.text_blue)

        val chartData = BarData(set1)
        // The width is in x units, so each bar fills 35% of its slot among slots 0 to 6.
        chartData.barWidth = 0.35f
        bar_chart_day_duration.data = chartData
        bar_chart_day_duration.animateY(600)
    }

    private fun updateSummary(maxMillis: Long, totalMillis: Long, weekUsageTimeMap: SortedMap<Int, Long>) {
        tv_use_age_value_value.text = DurationFormatter.formatDuration(totalMillis)
        // DAY_OF_WEEK is 1 on Sunday and 7 on Saturday, whatever day the locale starts its week
        // on.
        val daysOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        // DAY_OF_WEEK is 1..7, so the divisor is never zero; e.g. 7 h with a DAY_OF_WEEK of 3
        // gives 2 h 20 min.
        tv_daily_average_value.text = DurationFormatter.formatDuration(totalMillis / daysOfWeek)

        val maxHours = maxMillis / 3600000
        val maxMins = maxMillis / 60000
        // Hours are used once the busiest day passes 120 minutes; bar heights and the marker
        // follow this flag.
        useHourUnit = maxMins > dayThresholdMinutes
        // Upper bound of the y axis, in hours or minutes depending on the unit
        val yAxisSize = when {
            // With hours, peaks under 8 h get 12 and all others 24. With minutes the tops step
            // through 10, 30, 61 and 120, so a 45-minute peak gets 61.
            useHourUnit -> {
                if (maxHours < 8f) 12 else 24
            }
            maxMins < 10f -> 10
            maxMins >= 10f && maxMins < 30f -> 30
            maxMins >= 30f && maxMins < 60f -> 61
            else -> 120
        }

        bar_chart_day_duration.run {
            // Dragging, scaling and double-tap zoom are all off, so the chart never moves.
            dragEnabled = false
            setScaleEnabled(false)
            extraTopOffset = 2f
            extraBottomOffset = 5f
            extraLeftOffset = 2f
            extraRightOffset = 2f
            description.isEnabled = false
            description.text = ""
            setDrawGridBackground(false)
            setPinchZoom(true)
            isDoubleTapToZoomEnabled = false

            xAxis.position = XAxis.XAxisPosition.BOTTOM
            xAxis?.run {
                yOffset = DisplayUtils.dpToPx(2).toFloat()
                textSize = 12f
                textColor = AppUtils.getColorById(R.color.chart_label_color)
                setDrawAxisLine(false)
                // Half a unit of padding on each side centres bars 0..6 inside the axis.
                axisMinimum = -0.5f
                setDrawGridLines(false)
                axisMaximum = 6.5f
                // Seven labels match the seven slots from 0 to 6.
                labelCount = 7
                valueFormatter = WeekdayLabelFormatter(this@WeeklyUsageTimeFragment, yAxisSize)
            }
            axisLeft?.run {
                xOffset = DisplayUtils.dpToPx(4).toFloat()
                textSize = 12f
                textColor = AppUtils.getColorById(R.color.chart_label_color)
                setDrawAxisLine(false)
                axisMinimum = 0f
                setDrawGridLines(false)
                axisMaximum = yAxisSize.toFloat()
            }
            axisRight?.run {
                xOffset = DisplayUtils.dpToPx(4).toFloat()
                setDrawAxisLine(false)
                axisMinimum = 0f
                gridColor = AppUtils.getColorById(R.color.color_divide)
                setGridBackgroundColor(0xff0000ff.toInt())
                axisMaximum = yAxisSize.toFloat()
                setGridDashedLine(DashPathEffect(floatArrayOf(DisplayUtils.dpToPx(5).toFloat(), DisplayUtils.dpToPx(3).toFloat()), 0f))
                gridLineWidth = DisplayUtils.dpToPx(1).toFloat() / 2
                // The right axis draws only the dashed grid, with no labels.
                valueFormatter = BlankLabelFormatter
            }

            legend.isEnabled = false

            // Built after useHourUnit is set, so the marker gets the unit of this load.
            val mv = TimeMarkView(context, 2, yAxisInHours = useHourUnit)
            mv.chartView = this
            marker = mv
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A recreated view is drawn again when its data comes.
        hasLoaded = false
    }
}
