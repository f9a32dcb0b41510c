/*
 * Lists the delete-my-data states; only DELETED ends the loading task's wait.
 */
package com.calldorado.sdk.ui.ui.settings

enum class DeleteMyDataDialogState {
    LOADING,
    DELETED
}
