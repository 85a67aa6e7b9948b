// Stand-in for MPAndroidChart's chart base: a View holding data, axes and marker; draws grid and labels, a tap highlights the nearest entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected Transformer mLeftTransformer, mRightTransformer;
    protected XAxis mXAxis;
    protected YAxis mAxisLeft, mAxisRight;
    protected Description mDescription;
    protected Legend mLegend;
    protected MarkerView mMarker;
    protected Highlight mHighlight;
    protected Entry mHighlightEntry;
    private boolean dragEnabled = true, doubleTapToZoomEnabled = true, drawGridBackground;
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    private float extraLeft, extraTop, extraRight, extraBottom;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        mAnimator = new ChartAnimator();
        mViewPortHandler = new ViewPortHandler();
        mLeftTransformer = new Transformer(mViewPortHandler);
        mRightTransformer = new Transformer(mViewPortHandler);
        mXAxis = new XAxis();
        mAxisLeft = new YAxis();
        mAxisRight = new YAxis();
        mDescription = new Description();
        mLegend = new Legend();
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        mHighlightEntry = null;
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public MarkerView getMarker() {
        return mMarker;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.RIGHT ? mRightTransformer : mLeftTransformer;
    }

    /**
     * Only redraws here, and the phases stay at 1; the library animates the Y phase over the
     * duration.
     */
    public void animateY(int durationMillis) {
        invalidate();
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public boolean getDragEnabled() {
        return dragEnabled;
    }

    /**
     * Stored only; touches never drag or scroll the chart here, unlike the library.
     */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /**
     * Ignored here, as is setPinchZoom, so the chart never scales, unlike the library.
     */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public boolean isDoubleTapToZoomEnabled() {
        return doubleTapToZoomEnabled;
    }

    /**
     * Stored only; a double tap never zooms here, unlike the library's default.
     */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
    }

    public float getExtraLeftOffset() {
        return extraLeft;
    }

    public void setExtraLeftOffset(float offset) {
        extraLeft = offset;
    }

    public float getExtraTopOffset() {
        return extraTop;
    }

    public void setExtraTopOffset(float offset) {
        extraTop = offset;
    }

    public float getExtraRightOffset() {
        return extraRight;
    }

    public void setExtraRightOffset(float offset) {
        extraRight = offset;
    }

    public float getExtraBottomOffset() {
        return extraBottom;
    }

    public void setExtraBottomOffset(float offset) {
        extraBottom = offset;
    }

    protected float xPadding() {
        return 0f;
    }

    protected abstract void drawData(Canvas c);

    protected abstract void drawHighlight(Canvas c, IDataSet<?> set, float x, float y);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null) return super.onTouchEvent(event);
        // Only ACTION_UP picks an entry: the one closest in X across all sets, ignoring the
        // touch's Y, which the library also weighs; tapping the same entry again clears it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = mLeftTransformer.pixelToValueX(event.getX()), best = Float.MAX_VALUE;
            Entry hit = null;
            int hitSet = 0;
            for (int i = 0; i < mData.getDataSetCount(); i++) {
                IDataSet<?> set = mData.getDataSetByIndex(i);
                for (int j = 0; j < set.getEntryCount(); j++) {
                    Entry e = set.getEntryForIndex(j);
                    if (Math.abs(e.getX() - x) < best) {
                        best = Math.abs(e.getX() - x);
                        hit = e;
                        hitSet = i;
                    }
                }
            }
            mHighlightEntry = hit == mHighlightEntry ? null : hit;
            mHighlight = mHighlightEntry == null ? null : new Highlight(hit.getX(), hit.getY(), hitSet);
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas c) {
        // Draws grid, axes, data, highlight and marker only; no description or legend is drawn
        // here, unlike the library.
        if (mData == null) return;
        float[] mm = mData.getMinMax();
        mXAxis.calculate(mm[0] - xPadding(), mm[1] + xPadding());
        mAxisLeft.calculate(mm[2], mm[3]);
        mAxisRight.calculate(mm[2], mm[3]);
        float yText = textHeight(mAxisLeft) / 2f;
        float left = px(extraLeft) + yAxisWidth(mAxisLeft), right = px(extraRight) + yAxisWidth(mAxisRight);
        float top = px(extraTop) + yText, bottom = px(extraBottom) + yText;
        float xText = mXAxis.isEnabled() ? textHeight(mXAxis) + px(mXAxis.getYOffset()) : 0f;
        boolean xBottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        if (xBottom) bottom += xText; else top += xText;
        mViewPortHandler.setContent(left, top, getWidth() - right, getHeight() - bottom);
        float xMin = mXAxis.getAxisMinimum(), xRange = mXAxis.getAxisMaximum() - xMin;
        mLeftTransformer.prepareMatrix(xMin, xRange, mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMaximum() - mAxisLeft.getAxisMinimum());
        mRightTransformer.prepareMatrix(xMin, xRange, mAxisRight.getAxisMinimum(), mAxisRight.getAxisMaximum() - mAxisRight.getAxisMinimum());
        ViewPortHandler v = mViewPortHandler;
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setPathEffect(null);
            paint.setColor(gridBackgroundColor);
            c.drawRect(v.contentLeft(), v.contentTop(), v.contentRight(), v.contentBottom(), paint);
        }
        if (mXAxis.isEnabled()) {
            for (float value : labels(mXAxis)) {
                float[] p = {value, 0f};
                mLeftTransformer.pointValuesToPixel(p);
                if (mXAxis.isDrawGridLinesEnabled()) line(c, mXAxis, p[0], v.contentTop(), p[0], v.contentBottom(), true);
                text(mXAxis, Paint.Align.CENTER);
                float y = xBottom ? v.contentBottom() + px(mXAxis.getYOffset()) - paint.ascent() : v.contentTop() - px(mXAxis.getYOffset()) - paint.descent();
                c.drawText(format(mXAxis, value), p[0], y, paint);
            }
            float y = xBottom ? v.contentBottom() : v.contentTop();
            if (mXAxis.isDrawAxisLineEnabled()) line(c, mXAxis, v.contentLeft(), y, v.contentRight(), y, false);
        }
        drawYAxis(c, mAxisLeft, mLeftTransformer, true);
        drawYAxis(c, mAxisRight, mRightTransformer, false);
        drawData(c);
        if (mHighlight != null) {
            IDataSet<?> set = mData.getDataSetByIndex(mHighlight.getDataSetIndex());
            float[] p = {mHighlight.getX(), mHighlight.getY() * mAnimator.getPhaseY()};
            getTransformer(set.getAxisDependency()).pointValuesToPixel(p);
            drawHighlight(c, set, p[0], p[1]);
            if (mMarker != null) {
                mMarker.refreshContent(mHighlightEntry, mHighlight);
                mMarker.draw(c, p[0], p[1]);
            }
        }
    }

    private void drawYAxis(Canvas c, YAxis axis, Transformer t, boolean leftSide) {
        if (!axis.isEnabled()) return;
        ViewPortHandler v = mViewPortHandler;
        for (float value : labels(axis)) {
            float[] p = {0f, value};
            t.pointValuesToPixel(p);
            if (axis.isDrawGridLinesEnabled()) line(c, axis, v.contentLeft(), p[1], v.contentRight(), p[1], true);
            text(axis, leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = leftSide ? v.contentLeft() - px(axis.getXOffset()) : v.contentRight() + px(axis.getXOffset());
            c.drawText(format(axis, value), x, p[1] - (paint.ascent() + paint.descent()) / 2f, paint);
        }
        float x = leftSide ? v.contentLeft() : v.contentRight();
        if (axis.isDrawAxisLineEnabled()) line(c, axis, x, v.contentTop(), x, v.contentBottom(), false);
    }

    private void line(Canvas c, AxisBase axis, float x0, float y0, float x1, float y1, boolean grid) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(axis.getGridColor());
        paint.setStrokeWidth(px(axis.getGridLineWidth()));
        paint.setPathEffect(grid ? axis.getGridDashedLine() : null);
        c.drawLine(x0, y0, x1, y1, paint);
    }

    private void text(AxisBase axis, Paint.Align align) {
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setColor(axis.getTextColor());
        paint.setTextSize(px(axis.getTextSize()));
        paint.setTextAlign(align);
    }

    private float textHeight(AxisBase axis) {
        paint.setTextSize(px(axis.getTextSize()));
        return paint.descent() - paint.ascent();
    }

    private float yAxisWidth(YAxis axis) {
        if (!axis.isEnabled()) return 0f;
        paint.setTextSize(px(axis.getTextSize()));
        float w = 0f;
        for (float value : labels(axis)) w = Math.max(w, paint.measureText(format(axis, value)));
        return w + px(axis.getXOffset());
    }

    private static String format(AxisBase axis, float value) {
        String s = axis.getValueFormatter().getFormattedValue(value, axis);
        return s == null ? "" : s;
    }

    // Label values at a rounded step of about (max - min) / labelCount, from the first multiple of the step.
    private static float[] labels(AxisBase axis) {
        float min = axis.getAxisMinimum(), max = axis.getAxisMaximum();
        double raw = (max - min) / Math.max(1, axis.getLabelCount());
        double mag = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = Math.max(1, Math.round(raw / mag)) * mag;
        double first = Math.ceil(min / step) * step;
        int n = (int) Math.floor((max - first) / step + 1e-6) + 1;
        float[] r = new float[Math.max(0, n)];
        for (int i = 0; i < r.length; i++) r[i] = (float) (first + i * step);
        return r;
    }

    private static float px(float dp) {
        return Utils.convertDpToPixel(dp);
    }
}
