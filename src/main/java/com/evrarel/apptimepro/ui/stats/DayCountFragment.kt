/*
 * Shows one package's per-hour usage counts for the day as a line chart with total, limit and
 * overage texts. onViewCreated reads the package name from the fragment arguments and starts
 * loadUsageData, which runs UsageMapSource on the io scheduler and hands results to
 * DailyUsageConsumer on the main thread, with errors going to ErrorLogConsumer.LOG_ERROR.
 * updateUsageCounts fills the texts and sets up the chart, while drawUsageChart supplies the
 * plotted line. Both dereference view!!, so they only work between onViewCreated and
 * onDestroyView, where the load is disposed.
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
import com.evrarel.apptimepro.ui.widget.custom.TimeMarkView
import com.evrarel.apptimepro.util.AppUtils
import com.evrarel.apptimepro.util.DateUtils
import com.evrarel.apptimepro.util.DisplayUtils
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.SortedMap

class DayCountFragment : BaseUsageFragment() {

    /**
     * Readable from outside but set only in this class; empty when the fragment has no
     * KEY_PACKAGENAME argument.
     */
    var packageName: String = ""
        private set

    // Disposed with the view, so no result reaches a destroyed view.
    private var loadTask: Disposable? = null

    @SuppressLint("CheckResult")
    private fun loadUsageData() {
        // Replaces loadTask with the new subscription; the source works on the io scheduler, and
        // results and errors arrive on the main thread, where widgets may be touched.
        loadTask = Observable.create(UsageMapSource(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DailyUsageConsumer(this), ErrorLogConsumer.LOG_ERROR)
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_usage_count_daily, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set before loading starts, since updateUsageCounts looks up the lock record by
        // packageName.
        packageName = arguments?.getString("KEY_PACKAGENAME") ?: ""

        loadUsageData()
    }

    /**
     * Plots hour on x against count on y. Because the map is sorted by key, entries come out in
     * ascending x, as the line chart expects. Example: with currentHour 14, keys 15 to 23 are left
     * out, so the line ends at 14.
     */
    internal fun drawUsageChart(records: SortedMap<Int, Int>) {
        val chart = this.view!!.findViewById<LineChart>(ViewIds.line_chart_usage_count)
        chart.visibility = View.VISIBLE

        val entries = mutableListOf<Entry>()
        records.forEach {
            val count = it.value
            // only hours up to the current one are plotted
            if (it.key <= DateUtils.currentHour)
                entries += Entry(it.key.toFloat(), count.toFloat())
        }

        val set = LineDataSet(entries, "DataSet")

        set.setDrawValues(false)
        set.highLightColor = AppUtils.getColorById(R.color.transparent)   // 设置点击选中变色
        set.lineWidth = 1.5f    // 线条宽度

        set.color = ContextCompat.getColor(TLApp.app, R.color.blue_tab_index)  // 线条颜色

        set.circleColor = AppUtils.getColorById(R.color.colorPrimaryDark)
        // Half of 1 dp in pixels; e.g. if 1 dp is 3 px the radius is 1.5 px.
        set.circleRadius = DisplayUtils.dpToPx(1).toFloat() / 2  // 连接点半径

        set.setDrawCircleHole(false)
        set.setDrawFilled(true)

        val drawable = ContextCompat.getDrawable(TLApp.app, R.drawable.bg_line_chart)

        // The fill drawable is set only when the resource resolves; filling stays enabled either
        // way.
        drawable?.let {
            set.fillDrawable = drawable
        }

        val data = LineData(set)

        chart.data = data

        // Looks the chart up again by the same id and animates y over 600 ms, redrawing it with
        // the data just set.
        this.view!!.findViewById<LineChart>(ViewIds.line_chart_usage_count).animateY(600)
    }

    /**
     * Fills the usage texts and sets up the chart's axes, offsets and marker; the data comes
     * separately from drawUsageChart. A totalCount of zero or less leaves the value text as the
     * layout set it.
     */
    internal fun updateUsageCounts(keyCount: Int, totalCount: Int) {
        if (totalCount > 0) {
            val timesValue = this.view!!.findViewById<AppCompatTextView>(ViewIds.tv_use_age_value_value)
            timesValue.text = totalCount.toString()
        }

        val record = DbManager.lockDao.findByPackageName(packageName)

        // Only an enabled record with tipType 1 fills the limit texts here, and its limitCount is
        // compared directly with totalCount; DayTimeFragment uses tipType 0 with a minute limit
        // instead.
        if (record != null && record.tipType == 1 && record.tipTurnOn) {
            if (record.limitCount >= 0) {
                val limitValue = this.view!!.findViewById<AppCompatTextView>(ViewIds.tv_use_age_limit_count)
                limitValue.text = record.limitCount.toString()
            }

            // Overage is shown only when positive, e.g. 12 uses against a limit of 10 shows 2; at
            // or under the limit the over text is left unchanged.
            val over = totalCount - record.limitCount
            if (over > 0) {
                val overValue = this.view!!.findViewById<AppCompatTextView>(ViewIds.tv_use_age_over_count)
                overValue.text = over.toString()
            }
        }

        val countChart = this.view!!.findViewById<LineChart>(ViewIds.line_chart_usage_count)
        countChart.setDragEnabled(false)// 是否可以拖拽
        countChart.setScaleEnabled(false) // 是否可以缩放

        //        数字的header
        countChart.setExtraTopOffset(2f)// 图表上下左右的空余空间
        countChart.setExtraBottomOffset(5f)
        countChart.setExtraLeftOffset(2f)
        countChart.setExtraRightOffset(2f)

        //        图表其他设置
        countChart.description.isEnabled = false// 设置右下角显示描述icon, 默认开启; true -- 显示
        countChart.description.text = ""// 展示将会在右下角展示的描述 display the string below the right-below
        countChart.setDrawGridBackground(false)// 是否背景颜色应该描述在矩形
        countChart.setPinchZoom(true)  // 如果为true，x轴和y轴可以被缩放，如果为false，x轴和y轴可以分别缩放
        countChart.setDoubleTapToZoomEnabled(false)// 是否设置为true可以用手势双击缩放图表

        //        x轴
        countChart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        val xAxis = countChart.xAxis
        if (xAxis != null) {
            xAxis.yOffset = DisplayUtils.dpToPx(2).toFloat()
            xAxis.textSize = 12f
            xAxis.textColor = AppUtils.getColorById(R.color.chart_label_color)
            xAxis.setDrawAxisLine(false)
            // The range -0.5 to 23.5 gives each of the 24 hours 0 to 23 a full unit, so the first
            // and last points sit half a unit in from the edges.
            xAxis.axisMinimum = -0.5f
            xAxis.setDrawGridLines(false)
            xAxis.axisMaximum = 23.5f
            xAxis.labelCount = 23
            xAxis.valueFormatter = HourAxisFormatter
        }

        //        左边的y轴
        val leftAxis = countChart.axisLeft
        if (leftAxis != null) {
            leftAxis.textSize = 12f
            leftAxis.xOffset = DisplayUtils.dpToPx(4).toFloat()
            leftAxis.textColor = AppUtils.getColorById(R.color.chart_label_color)
            leftAxis.setDrawAxisLine(false)
            // Below 10 the axis top is pinned at 10 so a few uses do not span the full height;
            // otherwise no maximum is set here and the chart computes one. The right axis repeats
            // this so its grid matches.
            if (keyCount < 10)
                leftAxis.axisMaximum = 10f
            leftAxis.axisMinimum = 0f
            leftAxis.setDrawGridLines(false)
        }
        val rightAxis = countChart.axisRight
        if (rightAxis != null) {
            rightAxis.xOffset = DisplayUtils.dpToPx(4).toFloat()
            rightAxis.textSize = 12f
            rightAxis.setDrawAxisLine(false)
            rightAxis.axisMinimum = 0f
            if (keyCount < 10)
                rightAxis.axisMaximum = 10f

            rightAxis.gridColor = AppUtils.getColorById(R.color.color_divide)
            countChart.setGridBackgroundColor(Color.BLUE)

            rightAxis.gridDashedLine = DashPathEffect(
                floatArrayOf(
                    DisplayUtils.dpToPx(5).toFloat(),
                    DisplayUtils.dpToPx(3).toFloat()
                ), 0f
            )

            rightAxis.gridLineWidth = DisplayUtils.dpToPx(1).toFloat() / 2
            rightAxis.valueFormatter = EmptyAxisFormatter
        }

        countChart.legend.isEnabled = false

        val mv = TimeMarkView(countChart.context, 1, true)
        mv.setChartView(countChart)

        countChart.marker = mv
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // loadTask is null if loading never started, so nothing is disposed then.
        loadTask?.dispose()
    }

}
