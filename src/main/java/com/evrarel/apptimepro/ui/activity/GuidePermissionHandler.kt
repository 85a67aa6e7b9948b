/*
 * Handler for the guide screen that maps the activity's message ids to actions. The animation id
 * plays the guide animation and the timeout id finishes the activity. A null message or any other
 * id does nothing.
 */
package com.evrarel.apptimepro.ui.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message

@SuppressLint("HandlerLeak")
class GuidePermissionHandler(private val activity: GuidePermissionActivity): Handler() {

    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)

        val what = msg?.what
        if (what == activity.animationMessageId) {
            activity.playGuideAnimation()
        } else if (what == activity.timeoutMessageId) {
            activity.finish()
        }
    }
}
