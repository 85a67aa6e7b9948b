/*
 * Starts the given intent from the splash activity, then finishes the splash screen.
 */
package com.evrarel.apptimepro.ui.activity

import android.content.Intent

class SplashLaunchTask(private val activity: SplashAppActivity, private val intent: Intent) : Runnable {

    override fun run() {
        activity.startActivity(intent)
        activity.finish()
    }

}
