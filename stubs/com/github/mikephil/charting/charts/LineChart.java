// Stand-in for MPAndroidChart's LineChart: straight lines through the entries, optional fill and circles.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChart extends Chart<LineData> {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas c) {
        ViewPortHandler v = mViewPortHandler;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            LineDataSet set = mData.getDataSetByIndex(i);
            int n = set.getEntryCount();
            if (!set.isVisible() || n == 0) continue;
            float[] p = new float[n * 2];
            for (int j = 0; j < n; j++) {
                p[j * 2] = set.getEntryForIndex(j).getX();
                p[j * 2 + 1] = set.getEntryForIndex(j).getY() * mAnimator.getPhaseY();
            }
            getTransformer(set.getAxisDependency()).pointValuesToPixel(p);
            Path path = new Path();
            path.moveTo(p[0], p[1]);
            for (int j = 1; j < n; j++) path.lineTo(p[j * 2], p[j * 2 + 1]);
            Drawable fill = set.getFillDrawable();
            // The fill reaches the content bottom, not the library's fill-formatter line.
            if (set.isDrawFilledEnabled() && fill != null) {
                Path area = new Path(path);
                area.lineTo(p[n * 2 - 2], v.contentBottom());
                area.lineTo(p[0], v.contentBottom());
                area.close();
                int save = c.save();
                c.clipPath(area);
                fill.setBounds((int) v.contentLeft(), (int) v.contentTop(), (int) v.contentRight(), (int) v.contentBottom());
                fill.draw(c);
                c.restoreToCount(save);
            }
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
            c.drawPath(path, linePaint);
            linePaint.setStyle(Paint.Style.FILL);
            float radius = Utils.convertDpToPixel(set.getCircleRadius());
            // Circles are always drawn here, with no switch like the library's setDrawCircles.
            for (int j = 0; j < n; j++) {
                linePaint.setColor(set.getCircleColor());
                c.drawCircle(p[j * 2], p[j * 2 + 1], radius, linePaint);
                if (!set.isDrawCircleHoleEnabled()) continue;
                linePaint.setColor(Color.WHITE);
                c.drawCircle(p[j * 2], p[j * 2 + 1], radius / 2f, linePaint);
            }
        }
    }

    @Override
    protected void drawHighlight(Canvas c, IDataSet<?> set, float x, float y) {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(set.getHighLightColor());
        c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), linePaint);
    }
}
