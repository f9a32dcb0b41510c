/*
 * Keeps the in-app data collection choice under the boolean key collect_my_data_in_app, which is
 * written false when the user stops collection.
 */
package com.calldorado.sdk.thirdparties

import android.content.Context
import com.calldorado.sdk.preferences.PreferencesManager

object ThirdParties {

    const val COLLECT_MY_DATA_IN_APP = "collect_my_data_in_app"

    /** Stops the collection of the user's data in the app; the choice persists. */
    fun stopCollectingMyDataInApp(context: Context) {
        PreferencesManager(context).saveValue(COLLECT_MY_DATA_IN_APP, false)
    }
}
