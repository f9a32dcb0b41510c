/*
 * Handles the delete-my-data press by wiping the SDK's preferences and reporting DELETED through
 * the repository.
 */
package com.calldorado.sdk.ui.util

import android.content.Context
import com.calldorado.sdk.preferences.PreferencesManager
import com.calldorado.sdk.ui.repository.RepositoryImpl
import com.calldorado.sdk.ui.ui.settings.DeleteMyDataDialogState

class SettingsEventHandler(private val repository: RepositoryImpl) {

    /** Deletes the user's data that the SDK holds, then reports the deletion as done. */
    fun onDeleteMyDataPressed(context: Context) {
        PreferencesManager(context).clear()
        // postValue hands the value to the main thread, so observers see DELETED only once the
        // main looper runs.
        repository.deleteMyDataDialogState.postValue(DeleteMyDataDialogState.DELETED)
    }
}
