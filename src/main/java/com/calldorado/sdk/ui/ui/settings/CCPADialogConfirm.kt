/*
 * Confirm action for the CCPA dialog, used as a plain function: it stores the opt-out preference,
 * stops third-party data collection, closes the dialog and shows a long toast.
 */
package com.calldorado.sdk.ui.ui.settings

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.calldorado.sdk.DeveloperFeatureHandler
import com.calldorado.sdk.R
import com.calldorado.sdk.preferences.PreferencesManager
import com.calldorado.sdk.thirdparties.ThirdParties

class CCPADialogConfirm(
    private val preferencesManager: PreferencesManager,
    private val context: Context,
    private val openCCPADialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The preference is saved first, so it is already stored when the third-party stop calls
        // run.
        preferencesManager.saveValue("pref_CCPA", false)
        DeveloperFeatureHandler.stopThirdParties(context)
        ThirdParties.stopCollectingMyDataInApp(context)
        openCCPADialog.value = false

        Toast.makeText(
            context, context.getString(R.string.settings_ccpa_option_dialog_toast),
            Toast.LENGTH_LONG
        ).show()
    }
}
