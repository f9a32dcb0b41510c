/*
 * Checks the settings actions against the real preferences file: CCPA confirm and dismiss,
 * delete-my-data confirm with its loading flag, and the click actions of preference items. The
 * delete path finishes only when the main looper runs or when the repository's value is set on
 * this thread.
 */
package com.calldorado.sdk.ui.ui.settings

import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import com.calldorado.sdk.R
import com.calldorado.sdk.datastore.PreferenceRequest
import com.calldorado.sdk.preferences.PreferencesManager
import com.calldorado.sdk.thirdparties.ThirdParties
import com.calldorado.sdk.ui.model.datastore.Preference.PreferenceGroup
import com.calldorado.sdk.ui.model.datastore.Preference.PreferenceItem
import com.calldorado.sdk.ui.repository.RepositoryImpl
import com.calldorado.sdk.ui.util.SettingsEventHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private val context = RuntimeEnvironment.getApplication()
    private val preferencesManager = PreferencesManager(context)
    private val repository = RepositoryImpl()
    private val isLoading = mutableStateOf(false)
    /**
     * Unconfined runs a launched task on the caller up to its first suspension, so the loading
     * task's observer is in place when launch returns.
     */
    private val scope = CoroutineScope(Dispatchers.Unconfined)

    @Test
    fun ccpaConfirmOptsOut() {
        val open = mutableStateOf(true)
        CCPADialogConfirm(preferencesManager, context, open)()
        // The default is true, so false proves the confirm wrote the key. The two checks below
        // read the keys that the third-party stop and the data-collection stop write.
        assertFalse(preferencesManager.getValue("pref_CCPA", true))
        assertTrue(preferencesManager.getValue("third_party_stopped_Tutela", false))
        assertFalse(preferencesManager.getValue(ThirdParties.COLLECT_MY_DATA_IN_APP, true))
        assertFalse(open.value)
        assertEquals(
            context.getString(R.string.settings_ccpa_option_dialog_toast),
            ShadowToast.getTextOfLatestToast()
        )
    }

    @Test
    fun dismissOnlyClosesTheDialog() {
        preferencesManager.saveValue("pref_CCPA", true)
        val openCCPA = mutableStateOf(true)
        val openDelete = mutableStateOf(true)
        CCPADialogDismiss(openCCPA)()
        DeleteMyDataDialogDismiss(openDelete)()
        SettingsScreenDataGroupEmpty()
        assertFalse(openCCPA.value || openDelete.value)
        // Only the key saved above remains, so none of the three calls wrote a preference.
        assertEquals(mapOf("pref_CCPA" to true), context.getSharedPreferences("calldorado_sdk", 0).all)
    }

    @Test
    fun deleteMyDataConfirmDeletesAndEndsLoading() {
        preferencesManager.saveValue("pref_CCPA", false)
        DeleteMyDataDialogConfirm(repository, scope, SettingsEventHandler(repository), context, isLoading)()
        // Still loading: DELETED was posted, not set, so it reaches the observer only when the
        // looper is idled.
        assertTrue(isLoading.value)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(DeleteMyDataDialogState.DELETED, repository.deleteMyDataDialogState.value)
        assertFalse(isLoading.value)
        // clear() also removed the pref_CCPA saved above.
        assertTrue(context.getSharedPreferences("calldorado_sdk", 0).all.isEmpty())
    }

    @Test
    fun loadingStaysUntilTheEndState() {
        scope.launch { DeleteMyDataDialogLoadingTask(repository, isLoading) }
        // The task ignores LOADING, so loading stays on.
        repository.deleteMyDataDialogState.value = DeleteMyDataDialogState.LOADING
        assertTrue(isLoading.value)
        // Setting the value on this thread calls the observer at once, and the Unconfined task
        // finishes before setValue returns.
        repository.deleteMyDataDialogState.value = DeleteMyDataDialogState.DELETED
        assertFalse(isLoading.value)
    }

    @Test
    fun preferenceGroupHoldsItemsAndTextItemsRunTheirActions() {
        val actions = mutableListOf<String>()
        val text = PreferenceItem.TextPreference(
            "About", "", true, onClick = { actions += "click" }, onLongClick = { actions += "long" }
        )
        // The group keeps its items in the given order, so index 2 is the text item built above.
        val group = PreferenceGroup(
            preferenceItems = listOf(
                PreferenceItem.PreferenceLine(),
                PreferenceItem.SwitchPreference(PreferenceRequest("pref_CCPA", true), "CCPA", "", true),
                text
            )
        )
        (group.preferenceItems[2] as PreferenceItem.TextPreference).onClick()
        text.onLongClick()
        assertEquals(listOf("click", "long"), actions)
    }
}
