/*
 * Holds the delete-my-data LiveData, which starts with no value. SettingsEventHandler posts to it
 * and the loading task observes it.
 */
package com.calldorado.sdk.ui.repository

import androidx.lifecycle.MutableLiveData
import com.calldorado.sdk.ui.ui.settings.DeleteMyDataDialogState

class RepositoryImpl {
    val deleteMyDataDialogState = MutableLiveData<DeleteMyDataDialogState>()
}
