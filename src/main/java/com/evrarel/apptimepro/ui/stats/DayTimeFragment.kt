/*
 * Shows one package's per-hour usage time for the day as a bar chart with total, limit and overage
 * texts. onViewCreated reads the package name from the arguments and starts loadDurationData,
 * which runs UsageCountDataSource on the io scheduler and hands the hour-to-milliseconds map to
 * UsageCountConsumer on the main thread, with ErrorLogger taking errors. The consumer calls
 * updateUsageSummary before drawDurationChart. Both dereference view!!, so they only work while
 * the view exists, and onDestroyView disposes the load.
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
import com.evrarel.apptimepro.database2.DbManager
import com.evrarel.apptimepro.ui.widget.custom.MyBarChat
import com.evrarel.apptimepro.ui.widget.custom.TimeMarkView
import com.evrarel.apptimepro.util.AppUtils
import com.evrarel.apptimepro.util.DisplayUtils
import com.evrarel.apptimepro.util.DurationFormatter
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.SortedMap

class DayTimeFragment : BaseUsageFragment() {

    /**
     * Read by UsageCountDataSource on the io thread and by updateUsageSummary; empty when no
     * KEY_PACKAGENAME argument is given.
     */
    var packageName: String = ""
        private set

    // Disposed with the view, so no result reaches a destroyed view.
    private var loadTask: Disposable? = null

    @SuppressLint("CheckResult")
    private fun loadDurationData() {
        // The source runs on io and the consumer on the main thread, since the fragment methods it
        // calls touch widgets.
        loadTask = Observable.create(UsageCountDataSource(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UsageCountConsumer(this), ErrorLogger)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_usage_time_daily, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        packageName = arguments?.getString("KEY_PACKAGENAME") ?: ""

        loadDurationData()
    }

    /**
     * Turns the sorted hour-to-milliseconds map into bars measured in minutes, and hours with zero
     * usage get no bar. Example: 90000 ms gives 1.5, while 500 ms is raised to 1300, about 0.022
     * minutes.
     */
    internal fun drawDurationChart(records: SortedMap<Int, Long>) {
        val chart = this.view!!.findViewById<MyBarChat>(ViewIds.bar_chart_day_duration)
        chart.visibility = View.VISIBLE

        val entries = mutableListOf<BarEntry>()
        records.forEach {
            var usedCount = it.value
            if (usedCount > 0) {
                // sub-second usage still gets a visible bar
                if (usedCount < 1000)
                    usedCount = 1300L

                val used = usedCount / 60000.0f
                entries += BarEntry(it.key.toFloat(), used)
            }
        }

        val set = BarDataSet(entries, "DataSet")

        set.setDrawValues(false)
        set.highLightColor = AppUtils.getColorById(R.color.char_bar_selected)   // 设置点击选中变色
        set.highLightAlpha = 250
        set.color = ContextCompat.getColor(TLApp.app, R.color.text_blue)

        val data = BarData(set)
        // Each bar takes 0.35 of the one-unit slot that every hour has on the x axis.
        data.barWidth = 0.35f // 宽度

        chart.data = data

        // Looks the chart up again and animates y over 600 ms, redrawing it with the data just
        // set.
        this.view!!.findViewById<MyBarChat>(ViewIds.bar_chart_day_duration).animateY(600)
    }

    /**
     * maxUsage and totalUsage are in milliseconds. The total text is always set, even for zero,
     * and the y axes are scaled from maxUsage.
     */
    internal fun updateUsageSummary(maxUsage: Long, totalUsage: Long) {
        val durationValue = this.view!!.findViewById<AppCompatTextView>(ViewIds.tv_use_age_value_value)
        durationValue.text = DurationFormatter.formatDuration(totalUsage)

        val record = DbManager.lockDao.findByPackageName(packageName)

        // Only an enabled record with tipType 0 shows a limit here. limitDuration is in minutes,
        // so it is scaled by 60000 before subtracting. Example: 65 minutes used against 60 shows 5
        // minutes over; at or under the limit the over text is left unchanged.
        if (record != null && record.tipType == 0 && record.tipTurnOn) {
            run {
                val limitValue = this.view!!.findViewById<AppCompatTextView>(ViewIds.tv_use_age_limit_count)
                limitValue.text = DurationFormatter.formatMinutes(record.limitDuration)
            }

            val over = totalUsage - record.limitDuration * 60000L
            if (over > 0) {
                val overValue = this.view!!.findViewById<AppCompatTextView>(ViewIds.tv_use_age_over_count)
                overValue.text = DurationFormatter.formatDuration(over)
            }
        }

        val maxMinutes = maxUsage / 60000.0f
        // Picks the y maximum in minutes from the busiest hour: 4.2 gives 10, 12 gives 30 and 45
        // gives 61. Both y axes use it, so bars and grid agree.
        val rightMax = when {
            maxMinutes < 10 -> 10
            maxMinutes >= 10f && maxMinutes < 30f -> 30
            else -> 61
        }


        val barChart = this.view!!.findViewById<MyBarChat>(ViewIds.bar_chart_day_duration)
        barChart.setDragEnabled(false)// 是否可以拖拽
        barChart.setScaleEnabled(false) // 是否可以缩放

        //        数字的header
        barChart.setExtraTopOffset(2f)// 图表上下左右的空余空间
        barChart.setExtraBottomOffset(5f)
        barChart.setExtraLeftOffset(2f)
        barChart.setExtraRightOffset(2f)

        //        图表其他设置
        barChart.description.isEnabled = false// 设置右下角显示描述icon, 默认开启; true -- 显示
        barChart.description.text = ""// 展示将会在右下角展示的描述 display the string below the right-below
        barChart.setDrawGridBackground(false)// 是否背景颜色应该描述在矩形
        barChart.setPinchZoom(true)  // 如果为true，x轴和y轴可以被缩放，如果为false，x轴和y轴可以分别缩放
        barChart.setDoubleTapToZoomEnabled(false)// 是否设置为true可以用手势双击缩放图表

        //        x轴
        barChart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        val xAxis = barChart.xAxis
        if (xAxis != null) {
            xAxis.yOffset = DisplayUtils.dpToPx(2).toFloat()
            xAxis.textSize = 12f
            xAxis.textColor = AppUtils.getColorById(R.color.chart_label_color)
            xAxis.setDrawAxisLine(false)
            // The range -0.5 to 23.5 gives the 24 hours 0 to 23 a full unit each, so the first and
            // last bars are not cut off at the edges.
            xAxis.axisMinimum = -0.5f
            xAxis.setDrawGridLines(false)
            xAxis.axisMaximum = 23.5f
            xAxis.labelCount = 23
            xAxis.valueFormatter = HourLabelFormatter
        }

        //        左边的y轴
        val leftAxis =  barChart.axisLeft
        if (leftAxis != null) {
            leftAxis.xOffset = DisplayUtils.dpToPx(4).toFloat()
            leftAxis.textSize = 12f
            leftAxis.textColor = AppUtils.getColorById(R.color.chart_label_color)
            leftAxis.setDrawAxisLine(false)
            leftAxis.axisMinimum = 0f
            leftAxis.setDrawGridLines(false)
            leftAxis.axisMaximum = rightMax.toFloat()
        }
        val rightAxis = barChart.axisRight
        if (rightAxis != null) {
            rightAxis.xOffset = DisplayUtils.dpToPx(4).toFloat()

            rightAxis.setDrawAxisLine(false)
            rightAxis.axisMinimum = 0f

            rightAxis.gridColor = AppUtils.getColorById(R.color.color_divide)
            barChart.setGridBackgroundColor(Color.BLUE)
            rightAxis.axisMaximum = rightMax.toFloat()
            rightAxis.gridDashedLine = DashPathEffect(floatArrayOf(DisplayUtils.dpToPx(5).toFloat(), DisplayUtils.dpToPx(3).toFloat()), 0f)
            rightAxis.gridLineWidth = DisplayUtils.dpToPx(1).toFloat() / 2
            // Empty labels keep the right axis for its dashed grid while it shows no numbers.
            rightAxis.valueFormatter = BlankYAxisFormatter
        }

        barChart.legend.isEnabled = false

        val mv = TimeMarkView(barChart.context, 1)
        // setChartView hands the marker its chart before it is installed as the chart's marker.
        mv.setChartView(barChart)

        barChart.marker = mv
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // loadTask is null if loading never started, so nothing is disposed then.
        loadTask?.dispose()
    }

}
