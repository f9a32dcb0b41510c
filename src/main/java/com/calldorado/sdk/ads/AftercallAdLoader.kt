/*
 * Requests one aftercall ad for a zone as soon as it is constructed and exposes the outcome as a
 * state flow that starts at Loading. The ads API may answer at once with a fresh or cached ad, or
 * start a waterfall whose result arrives later through the request listener. Both paths end in
 * loadAdFromAdRequest, which publishes the view and marks the ad consumed. After that, later
 * waterfall results are ignored, but clicks can still swap the state to an overlay or spinner. A
 * lifecycle observer forwards resume, pause and destroy to the loaded ad view.
 */
package com.calldorado.sdk.ads

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.calldorado.ads.adsapi.AdsAPI
import com.calldorado.ads.adsapi.AdsAPI.AdRequestListener
import com.calldorado.ads.adsapi.models.AdRequest
import com.calldorado.ads.adsapi.models.AdRequestInitStatus
import com.calldorado.base.views.CAdView
import com.calldorado.sdk.CalldoradoApplication
import com.calldorado.sdk.di.SdkKoinComponent
import com.calldorado.sdk.logging.CLog
import com.calldorado.sdk.ui.ui.ConfigController
import com.calldorado.sdk.ui.ui.aftercall.CDOViewModel
import java.util.HashMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.koin.core.component.inject

/**
 * Constructing it starts the request from init, so callers only create it and collect
 * adLoadingState; there is no separate load call.
 */
class AftercallAdLoader(
    val context: Context,
    val viewModel: CDOViewModel,
    val lifecycle: Lifecycle,
    val zoneToLoad: String
) : SdkKoinComponent {

    private val TAG: String? = AftercallAdLoader::class.simpleName

    /**
     * Written by the loader and the listener; stays Loading until a view, a failure or a click
     * behaviour replaces it.
     */
    private val _adLoadingState = MutableStateFlow<AdLoadingState>(AdLoadingState.Loading)
    private val configController: ConfigController by inject()
    /**
     * Read once at construction from the injected config, so a later config change does not affect
     * this loader's click handling.
     */
    private val adClickBehaviour = configController.adClickBehaviour

    val adLoadingState: StateFlow<AdLoadingState> = _adLoadingState

    /**
     * Set by the first loadAdFromAdRequest run that gets past fetching the view, even when that
     * view is null; from then on waterfall successes are dropped and failure callbacks no longer
     * switch the state to Fail.
     */
    private var isAdConsumed = false
    /**
     * Null until loadAd copies the constructor view model into it; listener callbacks reach it
     * only through safe calls.
     */
    private var mViewModel: CDOViewModel? = null

    /**
     * Latest ad view, used by the click handler for the overlay and by the lifecycle observer.
     */
    private var mCadView: CAdView? = null

    private val adRequestListenerObj = object : AdRequestListener {

        override fun onWaterfallSuccess(
            adRequest: AdRequest,
            mapPayload: HashMap<String, String>
        ) {
            super.onWaterfallSuccess(adRequest, mapPayload)
            // A waterfall that finishes after an immediate fresh or cached ad was already handled
            // must not replace it.
            if (!isAdConsumed) {
                loadAdFromAdRequest(adRequest, "post")
            }
        }

        override fun onWaterfallFailed(adRequest: AdRequest, mapPayload: HashMap<String, String>) {
            super.onWaterfallFailed(adRequest, mapPayload)
            changeStateToFail()
        }

        override fun onWaterfallError(adRequest: AdRequest, mapPayload: HashMap<String, String>) {
            super.onWaterfallError(adRequest, mapPayload)
            changeStateToFail()
        }

        override fun onWaterfallCancelled(
            adRequest: AdRequest,
            mapPayload: HashMap<String, String>
        ) {
            super.onWaterfallCancelled(adRequest, mapPayload)
            changeStateToFail()
        }

        override fun onAdClicked(adRequest: AdRequest, mapPayload: HashMap<String, String>) {
            super.onAdClicked(adRequest, mapPayload)
            mViewModel?.saveAdClick()
            mViewModel?.isACAdClicked = true
            mViewModel?.aftercallAdClickTimeStamp = System.currentTimeMillis()
            // Falls back to unknown, so the stat label reads clicked_unknown when no loader or
            // provider is present.
            val adProvider = adRequest.getAdLoader()?.getAdProvider() ?: "unknown"
            CalldoradoApplication.sendFirebaseStatIfPossible("ad_clicked", "clicked_$adProvider")

            // Only the two permanent behaviours change the state; any other configured value
            // leaves the shown ad as it is.
            when (adClickBehaviour) {
                ConfigController.AftercallAdClickBehaviour.PERMANENT_OVERLAY -> {
                    // The overlay wraps the same view already shown; if the ad view yields none,
                    // the state is unchanged but the overlay stat is still sent.
                    mCadView?.getView()?.let {
                        _adLoadingState.value = AdLoadingState.PermanentOverlay(it)
                    }
                    CalldoradoApplication.sendStat(
                        "ad_limit_overlay_show",
                        "CDO_STAT_V7_AD"
                    )
                }
                ConfigController.AftercallAdClickBehaviour.PERMANENT_SPINNER -> {
                    _adLoadingState.value = AdLoadingState.PermanentSpinner
                }
                else -> {
                }
            }
        }

        override fun onAdViewed(adRequest: AdRequest, mapPayload: HashMap<String, String>) {
            super.onAdViewed(adRequest, mapPayload)
            mViewModel?.let { viewModel ->
                if (viewModel.isAdViewed.not()) {
                    viewModel.isAdViewed = true
                    CalldoradoApplication.sendFirebaseStatIfPossible(
                        "ac_ad_shown",
                        "shown_and_counter_ok"
                    )
                    viewModel.increaseShowCounter()
                }
            }
        }
    }

    private fun loadAd(): StateFlow<AdLoadingState> {

        // Registered before the request, so lifecycle events reach whichever view later lands in
        // mCadView.
        lifecycle.addObserver(lifecycleObserver)

        mViewModel = viewModel
        val mAdRequestObj = AdsAPI.loadAd(
            context,
            zoneToLoad,
            CalldoradoApplication.lastCallId,
            CalldoradoApplication.getDoraConfig("cdo_ads", "cache", true),
            adRequestListenerObj
        )
        // A null request leaves the state at Loading and sends no stat; otherwise the immediate
        // status is handled and reported.
        mAdRequestObj?.let { processAdRequestResult(it, zoneToLoad) }

        return adLoadingState
    }

    private fun processAdRequestResult(adRequestObj: AdRequest, zoneToLoad: String) {

        var messageStr = "no message"
        val nameStr: String

        // Only the two available statuses show an ad right away; started and running wait for
        // listener callbacks, and the error statuses only send a stat, leaving the state unchanged
        // here.
        when (adRequestObj.getAdRequestInitStatus()) {

            AdRequestInitStatus.AD_AVAILABLE -> {

                nameStr = "cdo_waterfall_fresh_available"

                loadAdFromAdRequest(adRequestObj, "fresh")
            }

            AdRequestInitStatus.CACHED_AD_AVAILABLE -> {

                nameStr = "cdo_waterfall_cached_available"
                loadAdFromAdRequest(adRequestObj, "cached")
            }

            AdRequestInitStatus.WATERFALL_STARTED -> {
                nameStr = "cdo_ad_postload_started"
            }

            AdRequestInitStatus.WATERFALL_RUNNING -> {
                nameStr = "cdo_waterfall_already_started"
            }

            AdRequestInitStatus.UN_INITIALIZED -> {
                nameStr = "cdo_waterfall_error"
                messageStr = "uninitializes"
            }

            AdRequestInitStatus.REQUEST_ERROR -> {
                nameStr = "cdo_waterfall_error"
                messageStr = "request error"
            }

            AdRequestInitStatus.WATERFALL_NO_CONFIG -> {
                nameStr = "cdo_waterfall_error"
                messageStr = "no config"
            }

            AdRequestInitStatus.WATERFALL_NO_NETWORK -> {

                nameStr = "cdo_waterfall_no_network"

                // No network reports waterfall paused when the waterfall is paused, otherwise an
                // empty message.
                messageStr = if (adRequestObj.getWaterfallObj().isPaused()) {
                    "waterfall paused"
                } else {
                    ""
                }
            }

            else -> {

                nameStr = "cdo_waterfall_error"
                messageStr = "loadAd did not return"
            }
        }

        // loadtype is always postload here, unlike the fill stat, which carries fresh, cached or
        // post.
        val mapEvent = hashMapOf(
            "call_id" to CalldoradoApplication.lastCallId,
            "zone" to zoneToLoad,
            "waterfall_id" to adRequestObj.getWaterfallId(),
            "loadtype" to "postload",
            "message" to messageStr,
            "waterfall_index" to adRequestObj.getWaterfallObj().getCurrentIndex().toString(),
            "waterfall_message" to adRequestObj.getWaterfallObj().getMessage(),
            "waterfall_time_total" to adRequestObj.getWaterfallObj().getWaterfallTotalTime()
                .toString(),
            "waterfall_time_running" to adRequestObj.getWaterfallObj().getWaterfallRunningTime()
                .toString(),
            "ad_key" to (adRequestObj.getAdLoader()?.getAdKey() ?: ""),
            "provider" to (adRequestObj.getAdLoader()?.getAdProviderName() ?: "")
        )
        CalldoradoApplication.sendStat(nameStr, "CDO_STAT_V7_AD", mapEvent)
    }

    /**
     * Called only after a non-null view was published, so fill stats count ads that reached the
     * state flow.
     */
    private fun reportActivityFill(
        adRequestObj: AdRequest,
        zoneToLoad: String,
        loadTypeStr: String = ""
    ) {
        val mapEvent = hashMapOf(
            "call_id" to CalldoradoApplication.lastCallId,
            "zone" to zoneToLoad,
            "waterfall_id" to adRequestObj.getWaterfallId(),
            "loadtype" to loadTypeStr,
            "waterfall_index" to adRequestObj.getWaterfallObj().getCurrentIndex().toString(),
            "waterfall_message" to "",

            "waterfall_time_total" to adRequestObj.getWaterfallObj().getWaterfallTotalTime()
                .toString(),

            "waterfall_time_running" to adRequestObj.getWaterfallObj().getWaterfallRunningTime()
                .toString(),
            "ad_key" to (adRequestObj.getAdLoader()?.getAdKey() ?: ""),
            "provider" to (adRequestObj.getAdLoader()?.getAdProviderName() ?: "")
        )
        CalldoradoApplication.sendStat(
            "cdo_ad_activity_fill",
            "CDO_STAT_V7_AD",
            mapEvent
        )
    }

    private fun loadAdFromAdRequest(adRequestObj: AdRequest, loadTypeStr: String = "") {

        CLog.d(TAG, "loadAdFromAdRequest")
        try {
            CLog.d(TAG, "setting adView")
            // Replaces any earlier view; from here the lifecycle observer and click handler act on
            // this one.
            mCadView = adRequestObj.getAdView()

            if (mCadView == null) {
                CLog.d(TAG, "adView is null")
            }
            else {
                CLog.d(TAG, "adView is NOT null")
                // A CAdView without an inner view publishes nothing and leaves the state at
                // Loading.
                mCadView?.getView()?.let { adView ->
                    _adLoadingState.value = AdLoadingState.Success(adView)
                    reportActivityFill(adRequestObj, zoneToLoad, loadTypeStr)
                }
            }

            // Reached even when the view was null, so a null result still blocks later waterfall
            // results.
            if (!isAdConsumed) {
                isAdConsumed = true
            }

        } catch (ex: Exception) {
            // Exceptions are only logged; if one is thrown before the consumed flag is set, a
            // later waterfall success can still load an ad.
            CLog.d(TAG, "loadAdFromAdRequest Exception " + ex.message)
        }
    }

    /**
     * Each callback acts on mCadView at the time of the event, so nothing happens before a view
     * has been loaded.
     */
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
            mCadView?.onResume()
        }

        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
            mCadView?.onPause()
        }

        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            mCadView?.destroy()
        }
    }

    // Runs after the listener and observer above are initialized
    init {
        loadAd()
    }

    private fun changeStateToFail() {
        // Once an ad was consumed, failures from a still-running waterfall keep the shown ad
        // instead of switching to Fail.
        if (!isAdConsumed) {
            _adLoadingState.value = AdLoadingState.Fail
        }
    }
}
