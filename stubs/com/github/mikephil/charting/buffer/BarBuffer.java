// Stand-in for MPAndroidChart's BarBuffer: bar rects (left, top, right, bottom) in values, 4 floats per entry.
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarBuffer {
    public final float[] buffer;
    private int index;
    private float phaseX = 1f, phaseY = 1f, barWidth = 1f;

    public BarBuffer(int size) {
        buffer = new float[size];
    }

    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    public void setDataSet(int index) {
    }

    /**
     * Ignored here, as is setDataSet, so bars never flip, unlike the library.
     */
    public void setInverted(boolean inverted) {
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public int size() {
        return index;
    }

    /**
     * A stacked entry becomes one bar of its Y here; the library splits it into stacks.
     */
    public void feed(IBarDataSet data) {
        index = 0;
        int n = Math.min((int) Math.ceil(data.getEntryCount() * phaseX), data.getEntryCount());
        float half = barWidth / 2f;
        for (int i = 0; i < n && index + 4 <= buffer.length; i++) {
            BarEntry e = data.getEntryForIndex(i);
            float y = e.getY() * phaseY;
            buffer[index++] = e.getX() - half;
            buffer[index++] = Math.max(y, 0f);
            buffer[index++] = e.getX() + half;
            buffer[index++] = Math.min(y, 0f);
        }
    }
}
