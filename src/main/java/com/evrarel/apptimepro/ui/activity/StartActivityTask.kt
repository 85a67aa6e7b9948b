/*
 * Runnable that starts the held intent from the held context each time it is run.
 */
package com.evrarel.apptimepro.ui.activity

import android.content.Context
import android.content.Intent

class StartActivityTask(private val context: Context, private val intent: Intent): Runnable {
    override fun run() {
        context.startActivity(intent)
    }
}
