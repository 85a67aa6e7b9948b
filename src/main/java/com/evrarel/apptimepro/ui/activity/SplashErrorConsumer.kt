/*
 * When the splash load fails, logs the error and still opens the next screen, marking in the
 * intent that no data was initialised at launch.
 */
package com.evrarel.apptimepro.ui.activity

import android.content.Intent
import io.reactivex.functions.Consumer
import com.evrarel.apptimepro.util.LogUtil

class SplashErrorConsumer(private val activity: SplashAppActivity, private val intent: Intent) : Consumer<Throwable> {

    override fun accept(it: Throwable?) {
        LogUtil.e(it)
        intent.putExtra("KEY_INIT_DATA_IN_LAUNCH", false)
        activity.startActivity(intent)
        activity.finish()
    }

}
