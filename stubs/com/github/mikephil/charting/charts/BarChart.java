// Stand-in for MPAndroidChart's BarChart: its bars are drawn by mRenderer (a BarChartRenderer).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;

/**
 * Bars are drawn through mRenderer, and the highlight is a translucent rect from the tapped bar's
 * animated y down to zero. Unlike MPAndroidChart, isInverted is always false here whatever the
 * axis, and no bar shadow is ever drawn.
 */
public class BarChart extends Chart<BarData> implements BarDataProvider {
    protected BarChartRenderer mRenderer;
    private final Paint highlightPaint = new Paint();

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
    }

    @Override
    public BarData getBarData() {
        return mData;
    }

    @Override
    public boolean isInverted(YAxis.AxisDependency axis) {
        return false;
    }

    @Override
    public boolean isDrawBarShadowEnabled() {
        return false;
    }

    @Override
    protected float xPadding() {
        return mData.getBarWidth() / 2f;
    }

    @Override
    protected void drawData(Canvas c) {
        mRenderer.initBuffers();
        mRenderer.drawData(c);
    }

    @Override
    protected void drawHighlight(Canvas c, IDataSet<?> set, float x, float y) {
        float half = mData.getBarWidth() / 2f;
        RectF r = new RectF(mHighlight.getX() - half, mHighlight.getY() * mAnimator.getPhaseY(), mHighlight.getX() + half, 0f);
        getTransformer(set.getAxisDependency()).rectValueToPixel(r);
        highlightPaint.setColor(set.getHighLightColor());
        highlightPaint.setAlpha(((IBarDataSet) set).getHighLightAlpha());
        c.drawRect(r, highlightPaint);
    }
}
