/*
 * Confirm action for the delete-my-data dialog: it sets the repository's dialog state to LOADING,
 * runs DeleteMyDataDialogLoadingTask in the given scope with the shared loading flag, then passes
 * the press to the settings event handler.
 */
package com.calldorado.sdk.ui.ui.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import com.calldorado.sdk.ui.repository.RepositoryImpl
import com.calldorado.sdk.ui.util.SettingsEventHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DeleteMyDataDialogConfirm(
    private val repository: RepositoryImpl,
    private val scope: CoroutineScope,
    private val settingsEventHandler: SettingsEventHandler,
    private val context: Context,
    private val isLoading: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        repository.deleteMyDataDialogState.postValue(DeleteMyDataDialogState.LOADING)

        // launch returns at once, so onDeleteMyDataPressed runs without waiting for this
        // coroutine.
        scope.launch {
            DeleteMyDataDialogLoadingTask(
                repository = repository,
                isLoading = isLoading
            )
        }

        settingsEventHandler.onDeleteMyDataPressed(context)
    }
}
