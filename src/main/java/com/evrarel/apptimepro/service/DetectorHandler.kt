/*
 * Main-looper handler for the detector; handleMessage matches no message codes, so it is used only
 * to post and remove runnables.
 */
package com.evrarel.apptimepro.service

import android.os.Handler
import android.os.Looper
import android.os.Message

class DetectorHandler(looper: Looper): Handler(looper) {
    override fun handleMessage(msg: Message?) {
        msg?.apply { when (what) {

        } }
    }
}
