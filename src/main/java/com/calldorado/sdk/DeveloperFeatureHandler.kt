/*
 * Records a true flag in the SDK's preferences for each of the two third-party names in
 * BuildConfig, under "third_party_stopped_" followed by that name. A rerun only rewrites the same
 * keys.
 */
package com.calldorado.sdk

import android.content.Context
import com.calldorado.sdk.preferences.PreferencesManager

object DeveloperFeatureHandler {

    /**
     * Stops the third-party data SDKs that BuildConfig names. None of them is in this build, so
     * each stop is recorded in the SDK's preferences.
     */
    fun stopThirdParties(context: Context) {
        val preferencesManager = PreferencesManager(context)
        for (name in listOf(BuildConfig.TUTELA_NAME, BuildConfig.UMLAUT_NAME)) {
            preferencesManager.saveValue("third_party_stopped_$name", true)
        }
    }
}
