/*
 * Sets the loading flag, suspends until the repository's LiveData carries DELETED, then clears the
 * flag.
 */
package com.calldorado.sdk.ui.ui.settings

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Observer
import com.calldorado.sdk.ui.repository.RepositoryImpl
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Shows loading until the repository's delete-my-data state is [DeleteMyDataDialogState.DELETED].
 * Runs on the main thread, where the state is observed.
 */
suspend fun DeleteMyDataDialogLoadingTask(
    repository: RepositoryImpl,
    isLoading: MutableState<Boolean>
) {
    isLoading.value = true
    val state = repository.deleteMyDataDialogState
    // observeForever needs the main thread and delivers a value already set at once, so an
    // existing DELETED ends the wait immediately. LOADING and other values are ignored.
    suspendCancellableCoroutine { continuation ->
        state.observeForever(object : Observer<DeleteMyDataDialogState> {
            override fun onChanged(value: DeleteMyDataDialogState) {
                if (value == DeleteMyDataDialogState.DELETED) {
                    // The observer is removed before resuming, so it never fires again.
                    state.removeObserver(this)
                    continuation.resume(Unit)
                }
            }
        })
    }
    isLoading.value = false
}
