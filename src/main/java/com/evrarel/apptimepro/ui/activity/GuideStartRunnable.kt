/*
 * Runnable that starts GuidePermissionActivity from the stored context each time it runs.
 */
package com.evrarel.apptimepro.ui.activity

import android.content.Context
import android.content.Intent

class GuideStartRunnable(private val context: Context): Runnable {

    override fun run() {
        val intent = Intent(context, GuidePermissionActivity::class.java)
        context.startActivity(intent)
    }
}
