/*
 * Closes the delete-my-data dialog by clearing its shared flag, leaving repository state
 * untouched.
 */
package com.calldorado.sdk.ui.ui.settings

import androidx.compose.runtime.MutableState

class DeleteMyDataDialogDismiss(
    private val openDeleteDataDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        openDeleteDataDialog.value = false
    }
}
