/*
 * Builds the monthly duration screen. setMonthlyUsage raises sub-second values to one second,
 * finds the peak and the total up to today, and sorts the map by key. configureChart writes the
 * total and the average through DurationFormatter, picks hours or minutes from the peak with a
 * matching y-axis top, and sets up the bar chart and its marker. drawBarChart then scales each
 * day's raw value into that unit. useHourUnit is the state the two share, so configureChart must
 * run first. dataLoaded and viewCache are both reset in onDestroyView.
 */
package com.evrarel.apptimepro.ui.stats

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.DashPathEffect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.evrarel.apptimepro.R
import com.evrarel.apptimepro.TLApp
import com.evrarel.apptimepro.ViewIds
import com.evrarel.apptimepro.ui.widget.custom.MyBarChat
import com.evrarel.apptimepro.ui.widget.custom.TimeMarkView
import com.evrarel.apptimepro.util.AppUtils
import com.evrarel.apptimepro.util.DateUtils
import com.evrarel.apptimepro.util.DisplayUtils
import com.evrarel.apptimepro.util.DurationFormatter
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import java.util.SortedMap

/**
 * Monthly usage durations in milliseconds keyed by day of month, drawn as bars in hours or
 * minutes.
 */
class MonthlyUsageTimeFragment : BaseUsageFragment() {
    /**
     * Blocks repeat calls until onDestroyView clears it.
     */
    private var dataLoaded = false

    /**
     * For example, a peak of 150 minutes switches the chart to hours, while a peak of 119 minutes
     * stays in minutes.
     */
    private var minuteThreshold: Int = 120 // see: 单位为"分钟"还是"小时"
    /**
     * Written only by configureChart and read by drawBarChart and the marker. setMonthlyUsage
     * always calls configureChart first, so this starting true is replaced before anything reads
     * it.
     */
    private var useHourUnit: Boolean = true
    /**
     * Created on the first lookup and dropped in onDestroyView. It may hold null values for ids
     * that were not found.
     */
    private var viewCache: HashMap<Int, View?>? = null

    @SuppressLint("CheckResult")
    fun setMonthlyUsage(monthlyUsageTimeMap: HashMap<Int, Long>) {
        // Data is applied only once per view.
        if (dataLoaded) return
        dataLoaded = true
        var maxValue = 0L
        var totalValue = 0L
        // For example, {3: 400, 5: 0} gives a peak of 1000 ms and, from day 5 on, a total of 1000
        // ms. The zero stays zero.
        for (entry in monthlyUsageTimeMap) {
            var timeUsage = entry.value
            // Usage under one second counts as a full second in the peak and the total. For
            // example, 400 ms counts as 1000 ms.
            if (timeUsage in 1..999) {
                timeUsage = 1000
            }
            if (timeUsage > maxValue) maxValue = timeUsage
            if (entry.key <= DateUtils.getDayOfMonth()) totalValue += timeUsage
        }

        val sortedEntries = monthlyUsageTimeMap.toSortedMap(NullSafeKeyComparator.instance)

        // configureChart must run first because it sets useHourUnit, which drawBarChart reads.
        configureChart(maxValue, totalValue, sortedEntries)
        drawBarChart(sortedEntries)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_usage_time_weekly, container, false)
    }


    private fun drawBarChart(sortedMap: SortedMap<Int, Long>) {
        // Must run after onCreateView. Before that, findCachedView returns null and this !!
        // throws.
        findCachedView<MyBarChat>(ViewIds.bar_chart_day_duration)!!.visibility = View.VISIBLE
        val values = ArrayList<BarEntry>()
        for ((key, value) in sortedMap) {
            // A null key is treated as day 0, which always passes the day filter.
            val day = key ?: 0
            // Days with no usage, and days after today, get no bar.
            if (value > 0 && day <= DateUtils.getDayOfMonth()) {
                when {
                    // Sub-second usage is drawn as 1300 ms, which is still a small but non-zero
                    // bar.
                    value < 1000 -> 1300L
                    else -> value
                }.toFloat().run {
                    // The unit is fixed for the whole chart. For example, 2,700,000 ms becomes
                    // 0.75 with hours or 45 with minutes, and a raised 1300 ms is about 0.02
                    // minutes.
                    values.add(BarEntry(
                            day.toFloat(),
                            if (useHourUnit) this / 3600000L else this / 60000L))
                }
            }
        }

        val set1 = BarDataSet(values, "DataSet")
        set1.setDrawValues(false)
        set1.highLightColor = AppUtils.getColorById(R.color.char_bar_selected)
        set1.highLightAlpha = 250
        set1.color = ContextCompat.getColor(TLApp.app, R.color.text_blue)

        val data = BarData(set1)
        // The width is in x-axis units, so each bar fills 35% of its day slot.
        data.barWidth = 0.35f // set custom bar width
        findCachedView<MyBarChat>(ViewIds.bar_chart_day_duration)!!.data = data
        findCachedView<MyBarChat>(ViewIds.bar_chart_day_duration)!!.animateY(600)
    }


    private fun configureChart(maxValue: Long, totalValue: Long, sortedMap: SortedMap<Int, Long>) {
        // This is the raised total, so each sub-second day adds a full second here.
        findCachedView<AppCompatTextView>(ViewIds.tv_use_age_value_value)!!.text = totalValue.run { DurationFormatter.formatDuration(this) }
        // The average uses whole-millisecond integer division by the day of month.
        findCachedView<AppCompatTextView>(ViewIds.tv_daily_average_value)!!.text = (totalValue / DateUtils.getDayOfMonth()).run { DurationFormatter.formatDuration(this) }

        // Integer division: 7 h 59 min gives 7 hours, so the axis top stays at 12.
        val maxHourUsage = maxValue / 3600000L
        val maxMinuteUsage = maxValue / 60000L
        // A peak of exactly 120 minutes already switches to hours. A peak of 0, as from an empty
        // map, stays in minutes with a top of 10.
        useHourUnit = maxMinuteUsage >= minuteThreshold // see: 单位为"分钟"还是"小时"
        // With hours, peaks of 0 to 7 whole hours get a top of 12 and all others 24. In minutes,
        // the else branch covers only 60 to 119, since 120 and above went to hours.
        val chartMaxY: Int = (if (useHourUnit) {
            when {
                maxHourUsage < 8.0f -> 12
                else -> 24
            }
        } else {
            // 0–9 minutes gives a top of 10, 10–29 gives 30, 30–59 gives 61, and 60–119 gives 120.
            when(maxMinuteUsage){
                in 0 until 10 -> 10
                in 10 until 30 -> 30
                in 30 until 60 -> 61
                else -> 120
            }
        })

        findCachedView<MyBarChat>(ViewIds.bar_chart_day_duration)!!.apply {
            // Dragging, scaling and double-tap zoom are off, so the bars stay where configured.
            isDragEnabled = false
            setScaleEnabled(false)
            setExtraOffsets(2F, 2F, 2F, 5F)
            description.isEnabled = false
            setDrawGridBackground(false)
            setPinchZoom(true)
            // The number of keys, not the highest day, sets the x range and the label count. For
            // example, 30 keys give an axis from 0.5 to 30.5.
            val numItemCount = sortedMap.size
            setDoubleTapToZoomEnabled(false)

            xAxis.let {
                xAxis.position = XAxis.XAxisPosition.BOTTOM
                xAxis?.apply {
                    textSize = 12f
                    yOffset = DisplayUtils.dpToPx(2).toFloat()
                    textColor = AppUtils.getColorById(R.color.chart_label_color)
                    setDrawAxisLine(false)
                    axisMinimum = 0.5f
                    setDrawGridLines(false)
                    // Half a unit of padding keeps the first and last bars inside the chart.
                    axisMaximum = numItemCount + 0.5f
                    labelCount = numItemCount
                    valueFormatter = BarDayAxisFormatter(numItemCount,numItemCount < 30)
                }
            }

            // 设置左面Y轴的位置样式
            axisLeft?.apply {
                xOffset = DisplayUtils.dpToPx(4).toFloat()
                textSize = 12f
                textColor = AppUtils.getColorById(R.color.chart_label_color)
                setDrawAxisLine(false)
                axisMinimum = 0f
                setDrawGridLines(false)
                axisMaximum = chartMaxY.toFloat()
            }

            // 设置右面Y轴的位置样式
            axisRight?.apply {
                xOffset = DisplayUtils.dpToPx(4).toFloat()
                textColor = AppUtils.getColorById(R.color.chart_label_color)
                setDrawAxisLine(false)
                axisMinimum = 0f
                gridColor = AppUtils.getColorById(R.color.color_divide)
                setGridBackgroundColor(Color.BLUE)
                // Both axes share chartMaxY so the right-axis grid lines up with the left-axis
                // labels.
                axisMaximum = chartMaxY.toFloat()
                setGridDashedLine(DashPathEffect(floatArrayOf(DisplayUtils.dpToPx(5).toFloat(), DisplayUtils.dpToPx(3).toFloat()), 0f))
                gridLineWidth = DisplayUtils.dpToPx(1).toFloat() / 2
                valueFormatter = BlankAxisFormatter.instance
            }

            // 设置MarkView
            val markView = TimeMarkView(
                context,
                3, false, useHourUnit
            )
            // The marker takes useHourUnit, so it must be built after useHourUnit is set.
            markView.setChartView(this)
            // Once assigned, the chart draws this view for a highlighted bar.
            marker = markView


            // 隐藏 LegendEntry
            legend.isEnabled = false
        }
    }

    /**
     * Returns null before the view exists. Lookups that find nothing are not kept and are retried.
     */
    private fun <T : View?> findCachedView(id: Int): T? {
        if (viewCache == null) viewCache = HashMap()
        var view: View? = viewCache!![id]
        if (view == null) {
            view = this.view
            if (view == null) return null
            view = view.findViewById(id)
            viewCache!![id] = view
        }

        // T is erased, so this cast checks nothing. A wrong type fails where the caller uses the
        // result.
        @Suppress("UNCHECKED_CAST")
        return view as T?
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A recreated view is drawn again when its data comes.
        dataLoaded = false
        // The cache is cleared so a recreated view does not reuse references from the destroyed
        // one.
        viewCache = null
    }
}
