/*
 * Runs the layout's end callback when the animator ends, then resets the layout, so the callback
 * sees the layout before it is hidden.
 */
package com.evrarel.applock.modules.lock.animation

import android.animation.Animator

class AnimationEndListener(val layout: AnimationLayout): Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        layout.doOnAnimationEnd?.invoke(layout)
        AnimationLayout.finishAnimation(layout)
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationStart(animation: Animator) {}

}
