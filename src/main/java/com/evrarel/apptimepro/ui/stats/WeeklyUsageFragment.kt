/*
 * Shows one week of usage as a line chart with weekday labels, plus a total and a daily average.
 * setWeekUsageTimes finds the maximum and the total up to today, then sorts the map by key.
 * setupChart fills the text views and sets up the axes and marker, and drawLineChart then plots
 * the days so far in the week. The isLoaded flag lets only the first call per view draw, and
 * onDestroyView clears it again. Every step reads widgets through requireView, so data must arrive
 * while the view exists.
 */
package com.evrarel.apptimepro.ui.stats

import android.annotation.SuppressLint
import android.graphics.Color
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
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

import java.util.Calendar
import java.util.SortedMap

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.fragment_usage_count_weekly.view.*

class WeeklyUsageFragment : BaseUsageFragment() {

    // Set by the first setWeekUsageTimes call and cleared in onDestroyView.
    private var isLoaded = false

    @SuppressLint("CheckResult")
    fun setWeekUsageTimes(weekUsageTimeMap: HashMap<Int, Long>) {
        // Only the first call has effect. Later data is ignored for the life of this view.
        if (isLoaded) {
            return
        }

        isLoaded = true

        //找出使用时间的最大值, 用于设置图表坐标轴范围
        var maxUsageTime = 0L
        // Sum of the values whose key is not after today's date number. It feeds both the total
        // text and the daily average.
        var totalUsageTime = 0L

        for (entry in weekUsageTimeMap.entries) {
            if (entry.value > maxUsageTime) {
                maxUsageTime = entry.value
            }

            // Only days up to today count toward the total; keys are yyyyMMdd numbers, so days of
            // the previous month in this week count too. The maximum still covers every entry.
            if (entry.key <= DateUtils.formatDate().toInt()) {
                totalUsageTime += entry.value
            }
        }

        // Sorting by key puts earlier date numbers first, so the nth entry becomes x position n in
        // drawLineChart.
        val sortedUsageTimeMap = weekUsageTimeMap.toSortedMap(NullFirstIntegerComparator)

        // The chart is set up before data is assigned, so the axis range, formatters and marker
        // are in place when the line animates.
        setupChart(maxUsageTime, totalUsageTime, sortedUsageTimeMap)
        drawLineChart(sortedUsageTimeMap)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_usage_count_weekly, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A recreated view is drawn again when its data comes.
        isLoaded = false
    }

    private fun drawLineChart(usageTimes: SortedMap<Int, Long>) {
        val lineChart = requireView().line_chart_usage_count

        lineChart.visibility = View.VISIBLE

        // draw line chart
        val entries = ArrayList<Entry>()

        // i is the entry's place in the sorted order and becomes its x value. It goes up for every
        // entry, whether plotted or not.
        var i = 0

        usageTimes.entries.forEach {
            val count = it.value
            // DAY_OF_WEEK runs from 1 on Sunday to 7 on Saturday. On a Wednesday (4), positions 0
            // to 3 are plotted and later days are left off the line.
            if (i < Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
                entries.add(Entry(i.toFloat(), count.toFloat()))
            }
            i++
        }

        val dataSet = LineDataSet(entries, "DataSet")
        dataSet.setDrawValues(false)
        // A transparent highlight keeps a tapped point from drawing visible highlight lines.
        dataSet.highLightColor = AppUtils.getColorById(R.color.transparent)
        dataSet.lineWidth = 1.5f  // line thickness

        dataSet.color = ContextCompat.getColor(TLApp.app, R.color.blue_tab_index)
        dataSet.setCircleColor(AppUtils.getColorById(R.color.colorPrimaryDark)) // dot color
        // Half of one dp in pixels; if dpToPx(1) returns 3, the radius is 1.5.
        dataSet.circleRadius = DisplayUtils.dpToPx(1).toFloat() / 2  // dot size
        dataSet.setDrawCircleHole(false)
        dataSet.setDrawFilled(true)
        ContextCompat.getDrawable(TLApp.app, R.drawable.bg_line_chart)?.let { dataSet.fillDrawable = it }
        // This second color assignment replaces the one set above, so the line is drawn in
        // text_blue.
        dataSet.color = ContextCompat.getColor(TLApp.app, R.color.text_blue) // line color

        val lineData = LineData(dataSet)
        lineChart.data = lineData

        lineChart.animateY(600)
    }

    private fun setupChart(maxUsageTime: Long, totalUsageTime: Long, usageTimes: SortedMap<Int, Long>) {
        // The total text is set only for a positive value; otherwise the view keeps its layout
        // text.
        val usageValue = totalUsageTime.toInt()
        if (usageValue > 0) {
            requireView().tv_use_age_value_value.text = usageValue.toString()
        }

        // The total is divided by the day-of-week number. On a Tuesday (3), a total of 100 gives
        // 33.33, which rounds to 33.
        val dailyAverage = (totalUsageTime.toFloat() / Calendar.getInstance().get(Calendar.DAY_OF_WEEK)).roundToInt()
        requireView().tv_daily_average_value.text = dailyAverage.toString()

        setupChart(maxUsageTime)
    }



    // maxUsageTime only decides whether the y range is pinned. It is also passed to the x-axis
    // formatter.
    private fun setupChart(maxUsageTime: Long) {
        val lineChart = requireView().line_chart_usage_count

        // With dragging and scaling off, the whole week stays in view.
        lineChart.setDragEnabled(false)
        lineChart.setScaleEnabled(false)

        lineChart.setExtraTopOffset(2f)
        lineChart.setExtraBottomOffset(5f)
        lineChart.setExtraLeftOffset(2f)
        lineChart.setExtraRightOffset(2f)

        lineChart.getDescription().setEnabled(false)
        lineChart.getDescription().text = ""
        lineChart.setDrawGridBackground(false)

        lineChart.setPinchZoom(true)
        lineChart.setDoubleTapToZoomEnabled(false)

        val xAxis = lineChart.getXAxis()
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)

        if (xAxis != null) {
            xAxis.setTextSize(12F)
            xAxis!!.setYOffset(DisplayUtils.dpToPx(2).toFloat())
            xAxis!!.setTextColor(AppUtils.getColorById(R.color.chart_label_color))
            xAxis!!.setDrawAxisLine(false)
            // A range of -0.5 to 6.5 with 7 labels puts each weekday position 0 to 6 on a label
            // with half a slot of padding at each end.
            xAxis!!.setAxisMinimum(-0.5f)
            xAxis!!.setDrawGridLines(false)
            xAxis!!.setAxisMaximum(6.5f)
            xAxis!!.setLabelCount(7)
            xAxis!!.setValueFormatter(WeekdayAxisFormatter(this, maxUsageTime))
        }

        val leftAxis = lineChart.getAxisLeft()
        if (leftAxis != null) {
            leftAxis.setTextSize(12F)
            leftAxis.setXOffset(DisplayUtils.dpToPx(4).toFloat())
            leftAxis.setTextColor(AppUtils.getColorById(R.color.chart_label_color))
            leftAxis.setDrawAxisLine(false)
            leftAxis.setAxisMinimum(0F)
            // When the maximum is below 10, the top is fixed at 10 so a quiet week still has a
            // scale. From 10 up, the chart sets the top from the data.
            if (maxUsageTime < 10) {
                leftAxis.setAxisMaximum(10F)
            }
            leftAxis.setDrawGridLines(false)
        }

        val rightAxis = lineChart.getAxisRight()
        if (rightAxis != null) {
            rightAxis.setDrawAxisLine(false)
            rightAxis.setAxisMinimum(0F)
            if (maxUsageTime < 10) {
                rightAxis.setAxisMaximum(10F)
            }
            rightAxis.setGridColor(AppUtils.getColorById(R.color.color_divide))
            lineChart.setGridBackgroundColor(Color.BLUE) //change background
            // Right-axis grid lines are dashed: 5 dp drawn, then 3 dp gap.
            rightAxis.setGridDashedLine(DashPathEffect(floatArrayOf(DisplayUtils.dpToPx(5).toFloat(), DisplayUtils.dpToPx(3).toFloat()), 0f))
            rightAxis.setGridLineWidth(DisplayUtils.dpToPx(1).toFloat() / 2)
            // The right axis only draws the dashed grid, and its labels stay blank.
            rightAxis.setValueFormatter(EmptyLabelFormatter)
        }

        val legend = lineChart.getLegend()
        legend.isEnabled = (false) //hide the legend

        //自定义MakeView
        val markerView: MarkerView = TimeMarkView(lineChart.getContext(), 2, true)
        markerView.setChartView(lineChart) // For bounds control
        // With the marker set on the chart, touching a plotted point shows TimeMarkView there.
        lineChart.marker = markerView
    }
}
