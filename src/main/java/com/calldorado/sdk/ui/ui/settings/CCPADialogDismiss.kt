/*
 * Closes the CCPA dialog by clearing its shared flag, without saving any preference.
 */
package com.calldorado.sdk.ui.ui.settings

import androidx.compose.runtime.MutableState

class CCPADialogDismiss(
    private val openCCPADialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        openCCPADialog.value = false
    }
}
