package com.calldorado.sdk.ui.ui.settings

/**
 * Action that does nothing when invoked.
 */
object SettingsScreenDataGroupEmpty : () -> Unit {
    override fun invoke() {

    }
}
