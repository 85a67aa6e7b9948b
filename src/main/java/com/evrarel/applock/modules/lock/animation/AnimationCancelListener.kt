/*
 * Runs the layout's end callback when the animator is cancelled, then resets the layout, so a
 * cancelled run finishes like a completed one.
 */
package com.evrarel.applock.modules.lock.animation

import android.animation.Animator

class AnimationCancelListener(val layout: AnimationLayout): Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {
        layout.doOnAnimationEnd?.invoke(layout)
        AnimationLayout.finishAnimation(layout)
    }

    override fun onAnimationStart(animation: Animator) {}

}
