/*
 * Holds one loaded animation: its timing, frame count, grid size and layers, plus two control
 * points that createInterpolator turns into a cubic Bézier easing curve from (0,0) to (1,1).
 */
package com.evrarel.applock.modules.lock.animation

import android.view.animation.Interpolator
import androidx.core.view.animation.PathInterpolatorCompat

class AnimationConfig {
    var duration: Long = 0L
    var frameCount = 0
    var width = 0
    var height = 0
    var rows = 0
    var columns = 0
    var cx1 = 0f
    var cy1 = 0f
    var cx2 = 0f
    var cy2 = 0f
    val layers: ArrayList<AnimationLayer> by lazy { ArrayList<AnimationLayer>() }

    fun createInterpolator(): Interpolator  {
        return PathInterpolatorCompat.create(cx1, cy1, cx2, cy2)
    }
}
