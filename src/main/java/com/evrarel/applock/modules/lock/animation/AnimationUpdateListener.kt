/*
 * Copies each interpolated animator value into the layout's progress and invalidates the layout,
 * so dispatchDraw redraws the cells.
 */
package com.evrarel.applock.modules.lock.animation

import android.animation.ValueAnimator

class AnimationUpdateListener(val layout: AnimationLayout): ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        AnimationLayout.setProgress(layout, value)
        layout.invalidate()
    }

}
