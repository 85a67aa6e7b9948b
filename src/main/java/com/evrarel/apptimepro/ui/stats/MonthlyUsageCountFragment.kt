/*
 * Turns a day-of-month to count map into the monthly count screen. setMonthlyUsage scans the map
 * once for its peak and for its total up to today, then sorts it by key. configureChart fills the
 * total and average texts and sets up the axes, the marker and the legend. drawLineChart then
 * attaches one filled line data set. Every view is reached through findCachedView, which caches
 * lookups by id in viewCache. dataLoaded and viewCache are the only state, and onDestroyView
 * resets both, so each new view accepts data once.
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
import com.evrarel.apptimepro.ui.widget.custom.TimeMarkView
import com.evrarel.apptimepro.util.AppUtils
import com.evrarel.apptimepro.util.DateUtils
import com.evrarel.apptimepro.util.DisplayUtils
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import java.util.SortedMap
import kotlin.math.roundToInt

/**
 * Monthly usage counts keyed by day of month, drawn as a line chart with a total and a daily
 * average.
 */
class MonthlyUsageCountFragment : BaseUsageFragment() {
    /**
     * Set by the first setMonthlyUsage call and cleared only in onDestroyView.
     */
    private var dataLoaded = false

    /**
     * Created on the first lookup and set to null in onDestroyView. Its values may be null for ids
     * that were not found.
     */
    private var viewCache: HashMap<Int, View?>? = null

    @SuppressLint("CheckResult")
    fun setMonthlyUsage(monthlyUsageTimeMap: HashMap<Int, Long>) {
        // Data is applied only once per view. Any later call is ignored.
        if (dataLoaded) return
        dataLoaded = true

        // Both start at zero. An empty map gives a peak of 0, so the y axes get the fixed top of
        // 10. It also gives a total of 0, which leaves the total text as laid out and shows an
        // average of 0.
        var maxValue = 0L
        var totalValue = 0L

        // The peak looks at every day in the map, but the total counts only days up to today.
        for (entry in monthlyUsageTimeMap) {
            if (entry.value > maxValue) maxValue = entry.value
            if (entry.key <= DateUtils.getDayOfMonth()) totalValue += entry.value
        }

        // Keys are ordered before they are handed to the chart and the axis setup.
        val sortedEntries = monthlyUsageTimeMap.toSortedMap(KeyOrderComparator)

        // The axes and labels are set before the data is attached.
        configureChart(maxValue, totalValue, sortedEntries)
        drawLineChart(sortedEntries)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_usage_count_weekly, container, false)
    }

    private fun drawLineChart(sortedMap: SortedMap<Int, Long>) {
        // setMonthlyUsage must come after onCreateView has built the view. Before that,
        // findCachedView returns null and this !! throws.
        findCachedView<LineChart>(ViewIds.line_chart_usage_count)!!.visibility = View.VISIBLE
        val values = ArrayList<Entry>()
        for ((key, value) in sortedMap) {
            // A null key is treated as day 0, which always passes the day filter below.
            val day = key ?: 0
            // Days after today are left out, so the line stops at today.
            if (day <= DateUtils.getDayOfMonth()) values.add(Entry(day.toFloat(), value.toFloat()))
        }

        // The label is never shown, because configureChart turns the legend off.
        val set1 = LineDataSet(values, "DataSet")
        set1.setDrawValues(false)
        set1.highLightColor = AppUtils.getColorById(R.color.transparent)
        set1.lineWidth = 1.5f
        set1.color = ContextCompat.getColor(TLApp.app, R.color.blue_tab_index)
        set1.setCircleColor(AppUtils.getColorById(R.color.colorPrimaryDark))
        // The dot radius is half of 1 dp.
        set1.circleRadius = DisplayUtils.dpToPx(1).toFloat() / 2
        set1.setDrawCircleHole(false)
        set1.setDrawFilled(true)
        ContextCompat.getDrawable(TLApp.app, R.drawable.bg_line_chart)?.let { set1.fillDrawable = it }

        // create a data object with the datasets
        val data = LineData(set1)
        findCachedView<LineChart>(ViewIds.line_chart_usage_count)!!.data = data
        // The values rise from the bottom over 600 ms.
        findCachedView<LineChart>(ViewIds.line_chart_usage_count)!!.animateY(600)
    }


    private fun configureChart(maxValue: Long, totalValue: Long, sortedMap: SortedMap<Int, Long>) {
        // toInt keeps only the low 32 bits, so only totals up to Int.MAX_VALUE print unchanged.
        val uiTotalUsage = totalValue.toInt()
        // A total of zero leaves the layout's own text in place.
        if (uiTotalUsage > 0) {
            findCachedView<AppCompatTextView>(ViewIds.tv_use_age_value_value)!!.text = uiTotalUsage.toString()
        }
        // For example, a total of 45 on day 10 gives 4.5, which is shown as 5.
        val dailyAverage = totalValue.toFloat() / DateUtils.getDayOfMonth()
        // The whole total is divided by the day of month, so days with no entry still pull the
        // average down.
        findCachedView<AppCompatTextView>(ViewIds.tv_daily_average_value)!!.text = dailyAverage.roundToInt().toString()

        // Dragging, scaling and double-tap zoom are all off, so the chart stays fixed in place.
        findCachedView<LineChart>(ViewIds.line_chart_usage_count)!!.apply {
            isDragEnabled = false
            setScaleEnabled(false)
            setExtraOffsets(2F, 2F, 2F, 5F)
            description.isEnabled = false
            setDrawGridBackground(false)
            setPinchZoom(true)
            // numItemCount is the number of keys, not the highest day, and both the x range and
            // the label count come from it. For example, keys 1 to 28 give an axis from 0.5 to
            // 28.5 with 28 labels.
            val numItemCount = sortedMap.size
            setDoubleTapToZoomEnabled(false)

            xAxis.apply {
                // The outer block already runs on xAxis, and the inner one reaches the same axis
                // again through the chart property. Every setting lands on the chart's one x axis.
                xAxis.position = XAxis.XAxisPosition.BOTTOM
                xAxis?.apply {
                    textSize = 12f
                    yOffset = DisplayUtils.dpToPx(2).toFloat()
                    textColor = AppUtils.getColorById(R.color.chart_label_color)
                    setDrawAxisLine(false)
                    // Half a unit of padding on each side keeps day 1 and the last day off the
                    // chart edges. With 31 days the axis runs from 0.5 to 31.5.
                    axisMinimum = 0.5f
                    setDrawGridLines(false)
                    axisMaximum = numItemCount + 0.5f
                    labelCount = numItemCount
                    // The last-day label is only requested when there are fewer than 30 days.
                    valueFormatter = LineDayAxisFormatter(numItemCount, numItemCount < 30)
                }
            }

            // 设置左面Y轴的位置样式
            axisLeft?.apply {
                xOffset = DisplayUtils.dpToPx(4).toFloat()
                textSize = 12f
                textColor = AppUtils.getColorById(R.color.chart_label_color)
                setDrawAxisLine(false)
                axisMinimum = 0f
                // Peaks under 10 get a fixed top of 10, so small counts are not stretched to full
                // height. Otherwise the chart picks the top itself.
                if (maxValue < 10) {
                    axisMaximum = 10f
                }
                setDrawGridLines(false)
            }

            // 设置右面Y轴的位置样式
            axisRight?.apply {
                // The dashed grid lines come from the right axis, since the left axis turns its
                // grid off.
                xOffset = DisplayUtils.dpToPx(4).toFloat()
                textColor = AppUtils.getColorById(R.color.chart_label_color)
                setDrawAxisLine(false)
                // Both y axes start at zero and get the same fixed top for small peaks, so the
                // right axis's dashed grid lines up with the left axis's labels.
                axisMinimum = 0f
                if (maxValue < 10) {
                    axisMaximum = 10f
                }
                gridColor = AppUtils.getColorById(R.color.color_divide)
                setGridBackgroundColor(Color.BLUE)
                setGridDashedLine(DashPathEffect(floatArrayOf(DisplayUtils.dpToPx(5).toFloat(), DisplayUtils.dpToPx(3).toFloat()), 0f))
                gridLineWidth = DisplayUtils.dpToPx(1).toFloat() / 2
                valueFormatter = HiddenValueFormatter
            }

            // 设置Marker
            val markView = TimeMarkView(
                context,
                3, true
            )
            // The marker is linked to this chart before it is installed.
            markView.setChartView(this)
            // Once assigned, the chart draws this view for a highlighted entry.
            marker = markView

            // 隐藏 LegendEntry
            legend.isEnabled = false
        }
    }


    /**
     * Returns null until the fragment has a view. A lookup that finds nothing is tried again on
     * the next call.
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

        // T is erased, so this cast checks nothing here. A wrong type fails where the caller uses
        // the result.
        @Suppress("UNCHECKED_CAST")
        return view as T?
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A recreated view is drawn again when its data comes.
        dataLoaded = false
        // The cached views belong to the destroyed hierarchy, so the cache is dropped and a
        // recreated view gets fresh lookups.
        viewCache = null
    }
}
