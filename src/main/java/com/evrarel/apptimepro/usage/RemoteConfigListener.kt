/*
 * Completion handler for the remote config fetch. On success, it activates the fetched values,
 * saves the ad settings locally and then invokes the callback.
 */
package com.evrarel.apptimepro.usage

import com.evrarel.apptimepro.modul.ads.AdConfig
import com.evrarel.apptimepro.util.LogUtil
import com.evrarel.apptimepro.util.PreferenceHelper
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

internal class RemoteConfigListener<TResult>(
    private val remoteConfig: FirebaseRemoteConfig,
    private val timeoutSeconds: Long,
    private val callback: () -> Any?
) :
    OnCompleteListener<Void> {

    override fun onComplete(task: Task<Void>) {
        // An unsuccessful fetch changes nothing, and the callback is not invoked.
        if (task.isSuccessful) {
            // Activation comes first so the reads below return the fetched values instead of the
            // previous ones.
            remoteConfig.activateFetched()

            // Update local storage
            val adOpen = remoteConfig.getBoolean("adOpen")
            val adType = remoteConfig.getLong("adType")
            LogUtil.log("adOpen == $adOpen  adType == $adType ")
            PreferenceHelper.putValue("KEY_REMIND_AD_SHOW_MEDIAVIEW", true)
            AdConfig.saveNativeAdType(adType)
            AdConfig.setAdOpen(adOpen)
            callback()
        }
    }
}
