/*
 * Checks AftercallAdLoader against a scripted AdsAPI. Each test fixes the zone's next answer and
 * builds a loader. It then drives the request's success, failure, click, view and lifecycle calls.
 * Finally it reads the loader's state, the view model, the preference counters and the logged
 * stats. One view model, preferences file and lifecycle owner serve every load in a test, so
 * counters and logs add up across loads.
 */
package com.calldorado.sdk.ads

import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.calldorado.ads.adsapi.AdsAPI
import com.calldorado.ads.adsapi.models.AdRequest
import com.calldorado.ads.adsapi.models.AdRequestInitStatus
import com.calldorado.sdk.di.SdkKoinComponent
import com.calldorado.sdk.preferences.PreferencesManager
import com.calldorado.sdk.ui.ui.ConfigController
import com.calldorado.sdk.ui.ui.ConfigController.AftercallAdClickBehaviour
import com.calldorado.sdk.ui.ui.aftercall.CDOViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AftercallAdLoaderTest {

    private val zone = "aftercall"
    private val context = RuntimeEnvironment.getApplication()
    private val preferencesManager = PreferencesManager(context)
    private val viewModel = CDOViewModel(preferencesManager)
    private val host = object : LifecycleOwner {
        override val lifecycle = LifecycleRegistry(this)
    }
    /**
     * This is the same ConfigController the SDK's Koin hands to every caller, so a behaviour set
     * here stays until it is set again.
     */
    private val configController = object : SdkKoinComponent {}.get<ConfigController>()

    private fun load(status: AdRequestInitStatus): AftercallAdLoader {
        AdsAPI.answerNext(zone, status)
        // State is read right after this returns, so the tests rely on the ad being requested
        // while the loader is built.
        return AftercallAdLoader(context, viewModel, host.lifecycle, zone)
    }

    /**
     * Always returns the zone's latest request, so after each load() it belongs to the loader just
     * built.
     */
    private val request get() = AdsAPI.requests.getValue(zone)

    /**
     * Stat lines are "name type fields", so the text before the first space is the stat name.
     * Lines from earlier loads stay in the log.
     */
    private fun stats() = ShadowLog.getLogsForTag("CalldoradoStat").map { it.msg.substringBefore(' ') }

    @Test
    fun loadGivesTheAdOrFail() {
        val fresh = load(AdRequestInitStatus.AD_AVAILABLE).adLoadingState.value
        // An available answer gives Success at once, with a TextView whose text is the zone.
        assertEquals(zone, ((fresh as AdLoadingState.Success).view as TextView).text)
        assertTrue("cdo_ad_activity_fill" in stats())

        val waterfall = load(AdRequestInitStatus.WATERFALL_STARTED)
        assertEquals(AdLoadingState.Loading, waterfall.adLoadingState.value)
        request.succeed()
        assertTrue(waterfall.adLoadingState.value is AdLoadingState.Success)

        // Each waterfall ending other than success must give Fail.
        for (end in listOf(AdRequest::fail, AdRequest::error, AdRequest::cancel)) {
            val loader = load(AdRequestInitStatus.WATERFALL_STARTED)
            end(request)
            assertEquals(AdLoadingState.Fail, loader.adLoadingState.value)
        }
    }

    @Test
    fun aTakenAdIsNeitherFailedNorReplaced() {
        val loader = load(AdRequestInitStatus.CACHED_AD_AVAILABLE)
        val shown = loader.adLoadingState.value
        request.fail()
        // assertSame checks identity. Once a cached ad is shown, a later failure or success must
        // not replace the state object, not even with an equal one.
        assertSame(shown, loader.adLoadingState.value)
        request.succeed()
        assertSame(shown, loader.adLoadingState.value)
    }

    @Test
    fun eachInitStatusSendsItsStat() {
        val expected = mapOf(
            AdRequestInitStatus.AD_AVAILABLE to "cdo_waterfall_fresh_available",
            AdRequestInitStatus.CACHED_AD_AVAILABLE to "cdo_waterfall_cached_available",
            AdRequestInitStatus.WATERFALL_STARTED to "cdo_ad_postload_started",
            AdRequestInitStatus.WATERFALL_RUNNING to "cdo_waterfall_already_started",
            AdRequestInitStatus.UN_INITIALIZED to "cdo_waterfall_error",
            AdRequestInitStatus.REQUEST_ERROR to "cdo_waterfall_error",
            AdRequestInitStatus.WATERFALL_NO_CONFIG to "cdo_waterfall_error",
            AdRequestInitStatus.WATERFALL_NO_NETWORK to "cdo_waterfall_no_network"
        )
        for ((status, name) in expected) {
            load(status)
            // Earlier loads also logged, so only the last line is this status's stat. status.name
            // labels a failing case.
            assertEquals(status.name, name, stats().last())
        }
    }

    @Test
    fun clickIsRecordedAndFollowsTheConfiguredBehaviour() {
        configController.adClickBehaviour = AftercallAdClickBehaviour.PERMANENT_OVERLAY
        val overlay = load(AdRequestInitStatus.AD_AVAILABLE)
        val view = (overlay.adLoadingState.value as AdLoadingState.Success).view
        request.click()
        // This uses data class equality: the overlay must hold the very view that was showing.
        assertEquals(AdLoadingState.PermanentOverlay(view), overlay.adLoadingState.value)
        assertTrue(viewModel.isACAdClicked && viewModel.aftercallAdClickTimeStamp > 0)
        // Exactly 1, since this is the test's first click.
        assertEquals(1, preferencesManager.getValue(CDOViewModel.AD_CLICK_COUNTER, 0))
        assertTrue(stats().containsAll(listOf("ad_clicked", "ad_limit_overlay_show")))

        configController.adClickBehaviour = AftercallAdClickBehaviour.PERMANENT_SPINNER
        val spinner = load(AdRequestInitStatus.AD_AVAILABLE)
        request.click()
        assertEquals(AdLoadingState.PermanentSpinner, spinner.adLoadingState.value)

        configController.adClickBehaviour = AftercallAdClickBehaviour.DEFAULT
        val plain = load(AdRequestInitStatus.AD_AVAILABLE)
        val shown = plain.adLoadingState.value
        request.click()
        // Under DEFAULT, a click leaves the same state object.
        assertSame(shown, plain.adLoadingState.value)
    }

    @Test
    fun onlyTheFirstViewCounts() {
        load(AdRequestInitStatus.AD_AVAILABLE)
        request.view()
        request.view()
        assertTrue(viewModel.isAdViewed)
        // Two views count once, so the loader is expected to skip the counter once isAdViewed is
        // set.
        assertEquals(1, preferencesManager.getValue(CDOViewModel.AD_SHOW_COUNTER, 0))
    }

    @Test
    fun hostLifecycleReachesTheAdView() {
        load(AdRequestInitStatus.AD_AVAILABLE)
        host.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        host.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        host.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        // ON_RESUME from INITIALIZED also dispatches ON_CREATE and ON_START, and ON_DESTROY after
        // ON_PAUSE also dispatches ON_STOP. Even so, the ad view must get only these three calls.
        assertEquals(listOf("resume", "pause", "destroy"), request.getAdView()!!.lifecycleCalls)
    }
}
