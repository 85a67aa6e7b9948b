/*
 * Shows the splash layout and then hands off to MainActivity. When the detector control's usage
 * cache is empty and usage access is granted, UsageListSource runs on an io thread. Its result or
 * error is delivered on the main thread to consumers that get the MainActivity intent. Otherwise
 * the intent is marked with KEY_INIT_DATA_IN_LAUNCH false and passed to SplashLaunchTask after
 * 2000 ms.
 */
package com.evrarel.apptimepro.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.evrarel.apptimepro.R
import com.evrarel.apptimepro.service.DetectorUsageService
import com.evrarel.apptimepro.usage.UsageAccessHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable

class SplashAppActivity: BaseActivity() {
    override fun finish() {
        super.finish()
        // Applies the fade after finishing; onCreate turns off the entry animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(0, 0)
        setContentView(R.layout.activity_splash)
        val intent = Intent(this, MainActivity::class.java)
        // Data is loaded only when nothing is cached yet and the usage permission is already held.
        val loadingData = DetectorUsageService.control.usageCache.isEmpty() && UsageAccessHelper.hasUsageAccess(this)
        if (loadingData) {
            Observable
                    .create(UsageListSource)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SplashLoadedConsumer(this, intent), SplashErrorConsumer(this, intent))
        } else {
            // Only this path sets the extra here; the loading path passes the intent on as it
            // stands.
            intent.putExtra("KEY_INIT_DATA_IN_LAUNCH", false)
            Handler().postDelayed(SplashLaunchTask(this, intent), 2000)
        }
    }

    override fun onBackPressed() {
        // Back is ignored on this screen.
    }

}
