/*
 * A BarChartRenderer that draws bars with rounded tops, square bottoms and optional vertical
 * gradients. drawData walks the visible data sets, and drawRoundedDataSet first paints optional
 * full-height shadows. It then feeds the inherited bar buffer for that data set, converts it to
 * pixels and draws each bar. The inherited paints and mBarBuffers are shared state, and the buffer
 * index must equal the data set index.
 */
package com.evrarel.apptimepro.ui.widget.custom

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.RectF
import android.graphics.Shader

import com.evrarel.apptimepro.util.DisplayUtils
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.renderer.BarChartRenderer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler

class GradientBarRenderer(chart: BarDataProvider, animator: ChartAnimator, viewPortHandler: ViewPortHandler)
    : BarChartRenderer(chart, animator, viewPortHandler) {

    /**
     * One rectangle is reused for every shadow so that drawing allocates nothing per bar; its top
     * and bottom are reset for each bar.
     */
    private val mBarShadowRectBuffer = RectF()

    override fun drawData(c: Canvas?) {
        val barData = mChart.barData

        for (i in 0 until barData.dataSetCount) {
            val set = barData.getDataSetByIndex(i)

            // A null canvas skips drawing entirely.
            if (set.isVisible && c != null) {
                drawRoundedDataSet(c, set, i)
            }
        }
    }

    fun drawRoundedDataSet(c: Canvas, dataSet: IBarDataSet, index: Int) {
        val trans = mChart.getTransformer(dataSet.axisDependency)

        mBarBorderPaint.color = dataSet.barBorderColor
        mBarBorderPaint.strokeWidth = Utils.convertDpToPixel(dataSet.barBorderWidth)

        val drawBorder = dataSet.barBorderWidth > 0f

        val phaseX = mAnimator.phaseX
        val phaseY = mAnimator.phaseY


        // draw the bar shadow beneath each value
        if (mChart.isDrawBarShadowEnabled()) {
            mShadowPaint.color = dataSet.barShadowColor

            val barData = mChart.barData

            val barWidth = barData.barWidth
            val barWidthHalf = barWidth / 2.0f

            // The shadow count follows the x-animation phase. With 10 entries and phaseX 0.35,
            // ceil(3.5) gives 4 shadows, and min keeps the count within entryCount.
            val entryCount = Math.min(
                Math.ceil((dataSet.entryCount * phaseX).toDouble()).toInt(),
                dataSet.entryCount
            )

            for (j in 0 until entryCount) {

                val e = dataSet.getEntryForIndex(j)

                val x = e.x
                mBarShadowRectBuffer.left = x - barWidthHalf
                mBarShadowRectBuffer.right = x + barWidthHalf

                trans.rectValueToPixel(mBarShadowRectBuffer)

                // Bars wholly left of the viewport are skipped. The first bar past the right edge
                // ends the loop, which relies on entries ascending in x.
                if (!mViewPortHandler.isInBoundsLeft(mBarShadowRectBuffer.right)) {
                    continue
                }

                if (!mViewPortHandler.isInBoundsRight(mBarShadowRectBuffer.left)) {
                    break
                }

                mBarShadowRectBuffer.top = mViewPortHandler.contentTop()
                mBarShadowRectBuffer.bottom = mViewPortHandler.contentBottom()

                c.drawRect(mBarShadowRectBuffer, mShadowPaint)
            }
        }



        // initialize the buffer
        val buffer = mBarBuffers[index]
        buffer.setPhases(phaseX, phaseY)
        buffer.setDataSet(index)
        buffer.setInverted(mChart.isInverted(dataSet.axisDependency))
        buffer.setBarWidth(mChart.barData.barWidth)

        // feed writes four floats per bar (left, top, right, bottom) in value space, already
        // scaled by the animation phases. pointValuesToPixel then converts them in place to screen
        // pixels.
        buffer.feed(dataSet)

        trans.pointValuesToPixel(buffer.buffer)


        val isSingleColor = dataSet.colors.size == 1

        if (isSingleColor) {
            mRenderPaint.color = dataSet.color
        }

        var j = 0
        // j advances by 4 per bar, so j / 4 is the entry index: j = 8 picks color and gradient
        // index 2.
        while (j < buffer.size()) {

            if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2])) {
                j += 4
                continue
            }

            if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j])) {
                break
            }

            if (!isSingleColor) {
                // Set the color for the currently drawn value.
                mRenderPaint.color = dataSet.getColor(j / 4)
            }

            val left = buffer.buffer[j]
            val top = buffer.buffer[j + 1]
            val right = buffer.buffer[j + 2]
            val bottom = buffer.buffer[j + 3]


            // The shader runs from the bar bottom up to its top, so startColor sits at the base.
            // When gradientColors is also set, it is checked second and wins.
            if (dataSet.gradientColor != null) {
                val gradient = dataSet.gradientColor
                mRenderPaint.shader = LinearGradient(left, bottom, left, top,
                    gradient.startColor, gradient.endColor, Shader.TileMode.MIRROR)
            }

            if (dataSet.gradientColors != null) {
                mRenderPaint.shader = LinearGradient(left, bottom, left, top,
                    dataSet.getGradientColor(j / 4).startColor, dataSet.getGradientColor(j / 4).endColor, Shader.TileMode.MIRROR)
            }

            // Rounded bar, then a plain rect squares off the bottom corners
            val radius = DisplayUtils.dpToPx(2)
            c.drawRoundRect(left, top, right, bottom, radius.toFloat(), radius.toFloat(), mRenderPaint)
            // drawRoundRect rounds all four corners, and this rect covers the lowest radius pixels
            // to square off the base. For a bar from 100 to 300 with a 4 px radius, it fills 296
            // to 300.
            c.drawRect(left, bottom - radius, right, bottom, mRenderPaint)

            // The border repeats the same two shapes with the border paint, using the width set
            // from barBorderWidth.
            if (drawBorder) {
                c.drawRoundRect(left, top, right, bottom, radius.toFloat(), radius.toFloat(), mBarBorderPaint)
                c.drawRect(left, bottom - radius, right, bottom, mBarBorderPaint)
            }

            j += 4
        }

    }

}
