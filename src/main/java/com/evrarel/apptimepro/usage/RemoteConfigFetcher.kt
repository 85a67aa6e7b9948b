/*
 * Starts a Firebase Remote Config fetch with bundled defaults and hands the result to
 * RemoteConfigListener, which applies the values and then runs the given action. Failures are only
 * logged.
 */
package com.evrarel.apptimepro.usage

import com.evrarel.apptimepro.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

object RemoteConfigFetcher {

    fun fetchRemoteConfig(action: () -> Any?) {

        val remoteConfig: FirebaseRemoteConfig? = FirebaseRemoteConfig.getInstance()
        if (null != remoteConfig) {
            // Values cached less than 10 seconds ago are reused rather than fetched again.
            val cacheExpiration: Long =
                10// 10 seconds

            val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build()
            if (null != configSettings) {
                remoteConfig.setConfigSettings(configSettings)
            }
            // Defaults apply to any key the fetch does not supply.
            remoteConfig.setDefaults(R.xml.remote_config_defaults)

            remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(RemoteConfigListener<Void>(remoteConfig, cacheExpiration, action))
                .addOnFailureListener(
                    FailureLogger
                )
        }
    }

}
