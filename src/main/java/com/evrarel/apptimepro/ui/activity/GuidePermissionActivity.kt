/*
 * Plays a short hint animation that moves the finger image, turns the switch on and posts a
 * follow-up runnable 300 ms later. launch waits 300 ms before starting this screen. onCreate
 * snapshots the container's constraints, adds a layout listener and queues the timeout message
 * 4000 ms ahead. All pending messages and runnables are dropped on destroy, any tap finishes the
 * screen, and orientation is held at portrait.
 */
package com.evrarel.apptimepro.ui.activity

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.evrarel.apptimepro.R
import kotlinx.android.synthetic.main.activity_guide_permission.*

class GuidePermissionActivity : BaseActivity(), View.OnClickListener {

    private val startSet = ConstraintSet()
    private val endSet = ConstraintSet()

    internal val animationMessageId = 123
    internal val timeoutMessageId = 124

    val uiHandler: Handler = GuidePermissionHandler(this)

    private fun setupConstraints() {
        // Both sets start from the same layout; only startSet is changed by the animation.
        startSet.clone(cl_container)
        endSet.clone(cl_container)
    }

    internal fun playGuideAnimation() {
        // dpToPx rounds to the nearest pixel: 16 dp at density 2.75 is 44.0, plus 0.5, giving 44.
        val toNavOut = dpToPx(16f)
        val transition = AutoTransition()
        transition.apply {
            duration = 300L
        }
        TransitionManager.beginDelayedTransition(cl_container, transition)

        startSet.setMargin(R.id.imvFinger, ConstraintSet.START, toNavOut)
        startSet.applyTo(cl_container)
        scSwitch.isChecked = true
        uiHandler.postDelayed(GuideClickRunnable(this), 300L)
    }

    companion object {

        fun launch(ctx: Context) {
            // A Handler made with no arguments uses the calling thread's looper, so launch has to
            // run on a thread that has one, such as the main thread.
            Handler().postDelayed(GuideStartRunnable(ctx), 300L)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide_permission)
        setupConstraints()
        rootView.viewTreeObserver.addOnGlobalLayoutListener(GuideLayoutListener(this))
        uiHandler.sendEmptyMessageDelayed(timeoutMessageId, 4000)
    }

    override fun onResume() {
        // The orientation is set only when it differs, so an activity already in portrait is left
        // alone.
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onResume()
    }

    private fun dpToPx(dp: Float): Int {
        val resources = resources
        val dm = resources.displayMetrics
        return (dp * dm.density + 0.5f).toInt()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending message and runnable, so none reach a destroyed
        // activity.
        uiHandler.removeCallbacksAndMessages(null)
    }

    override fun onClick(v: View) {
        finish()
    }
}
