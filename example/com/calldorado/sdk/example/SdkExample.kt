/*
 * Drives the SDK's aftercall ad flow and its settings actions in a Robolectric test, and prints
 * each resulting state rather than asserting it. The aftercall part scripts AdsAPI: it fixes the
 * zone's answer, builds an AftercallAdLoader, then plays the request's success, view and click
 * while pushing lifecycle events through a hand-made LifecycleOwner. The settings part runs the
 * CCPA and delete-my-data confirm actions. It reads their results from SharedPreferences,
 * ShadowToast and the repository's LiveData. Order matters: the answer must be set before the
 * loader is built, and the main looper must be idled before the deletion shows.
 */
package com.calldorado.sdk.example

import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.calldorado.ads.adsapi.AdsAPI
import com.calldorado.ads.adsapi.models.AdRequestInitStatus
import com.calldorado.sdk.CalldoradoApplication
import com.calldorado.sdk.ads.AftercallAdLoader
import com.calldorado.sdk.di.SdkKoinComponent
import com.calldorado.sdk.preferences.PreferencesManager
import com.calldorado.sdk.ui.repository.RepositoryImpl
import com.calldorado.sdk.ui.ui.ConfigController
import com.calldorado.sdk.ui.ui.aftercall.CDOViewModel
import com.calldorado.sdk.ui.ui.settings.CCPADialogConfirm
import com.calldorado.sdk.ui.ui.settings.DeleteMyDataDialogConfirm
import com.calldorado.sdk.ui.util.SettingsEventHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/**
 * A host app's part, run under Robolectric as the Android host: an aftercall screen that loads an
 * ad, then a settings screen that opts out of CCPA and deletes the user's data. Prints, asserts
 * nothing.
 */
@RunWith(RobolectricTestRunner::class)
class SdkExample {

    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        val preferencesManager = PreferencesManager(context)

        // Aftercall screen.
        CalldoradoApplication.lastCallId = "call-42"
        // Mutates the one ConfigController held by the SDK's Koin. AftercallAdLoaderTest expects a
        // click under PERMANENT_OVERLAY to turn the slot into PermanentOverlay holding the shown
        // view.
        object : SdkKoinComponent {}.get<ConfigController>().adClickBehaviour =
            ConfigController.AftercallAdClickBehaviour.PERMANENT_OVERLAY
        val screen = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this)
        }
        // AdsAPI.loadAd removes this answer when it uses it, so the answer must be set before the
        // loader is built. With WATERFALL_STARTED no view exists yet, so the first print should
        // read Loading.
        AdsAPI.answerNext("aftercall_bottom", AdRequestInitStatus.WATERFALL_STARTED)
        val loader = AftercallAdLoader(
            context, CDOViewModel(preferencesManager), screen.lifecycle, "aftercall_bottom"
        )
        println("after load: ${loader.adLoadingState.value}")
        // getValue throws if no request was made for this zone.
        val request = AdsAPI.requests.getValue("aftercall_bottom")
        request.succeed()
        println("after the waterfall: ${loader.adLoadingState.value}")
        screen.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        request.view()
        request.click()
        println("after a click: ${loader.adLoadingState.value}")
        // Going from RESUMED straight to ON_DESTROY makes LifecycleRegistry dispatch ON_PAUSE and
        // ON_STOP first, so the ad view's call list can include pause.
        screen.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        println("ad view got: ${request.getAdView()?.lifecycleCalls}")
        println("ad shows: ${preferencesManager.getValue(CDOViewModel.AD_SHOW_COUNTER, 0)}, " +
            "clicks: ${preferencesManager.getValue(CDOViewModel.AD_CLICK_COUNTER, 0)}")
        println("stats:")
        ShadowLog.getLogsForTag("CalldoradoStat").forEach { println("  ${it.msg}") }

        // Settings screen.
        val openCCPADialog = mutableStateOf(true)
        CCPADialogConfirm(preferencesManager, context, openCCPADialog)()
        println("CCPA toast: ${ShadowToast.getTextOfLatestToast()}")
        println("pref_CCPA: ${preferencesManager.getValue("pref_CCPA", true)}, " +
            "dialog open: ${openCCPADialog.value}")

        val repository = RepositoryImpl()
        val isLoading = mutableStateOf(false)
        DeleteMyDataDialogConfirm(
            repository, CoroutineScope(Dispatchers.Unconfined), SettingsEventHandler(repository),
            context, isLoading
        )()
        // The deletion result is posted to the main looper, so loading still reads true here.
        // Idling the looper delivers DELETED and ends it.
        println("delete my data: loading ${isLoading.value}")
        shadowOf(Looper.getMainLooper()).idle()
        println("delete my data: ${repository.deleteMyDataDialogState.value}, " +
            "loading ${isLoading.value}, preferences left: " +
            context.getSharedPreferences("calldorado_sdk", 0).all)
    }
}
