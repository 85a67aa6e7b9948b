// Stand-in for MPAndroidChart's Transformer: maps values of one axis pair to pixels of the plot area and back.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {
    private final ViewPortHandler viewPort;
    private float xMin, yMin, scaleX = 1f, scaleY = 1f;

    public Transformer(ViewPortHandler viewPort) {
        this.viewPort = viewPort;
    }

    /**
     * Only a linear map onto the content rect here; MPAndroidChart also applies the chart's zoom,
     * pan and axis inversion.
     */
    public void prepareMatrix(float xMin, float xRange, float yMin, float yRange) {
        this.xMin = xMin;
        this.yMin = yMin;
        scaleX = viewPort.contentWidth() / xRange;
        scaleY = viewPort.contentHeight() / yRange;
    }

    // In place: x, y pairs.
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = viewPort.contentLeft() + (pts[i] - xMin) * scaleX;
            pts[i + 1] = viewPort.contentBottom() - (pts[i + 1] - yMin) * scaleY;
        }
    }

    public void rectValueToPixel(RectF r) {
        float[] p = {r.left, r.top, r.right, r.bottom};
        pointValuesToPixel(p);
        r.set(Math.min(p[0], p[2]), Math.min(p[1], p[3]), Math.max(p[0], p[2]), Math.max(p[1], p[3]));
    }

    public float pixelToValueX(float x) {
        return xMin + (x - viewPort.contentLeft()) / scaleX;
    }
}
