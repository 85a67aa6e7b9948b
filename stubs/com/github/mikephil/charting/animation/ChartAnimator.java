// Stand-in for MPAndroidChart's ChartAnimator: draw phases (always complete, animateY only redraws).
package com.github.mikephil.charting.animation;

public class ChartAnimator {
    /**
     * Both phases stay at 1, so nothing animates, unlike the library.
     */
    public float getPhaseX() {
        return 1f;
    }

    public float getPhaseY() {
        return 1f;
    }
}
