// Stand-in for the ad network library's ad request, its waterfall and its ad loader; see AdsAPI.
package com.calldorado.ads.adsapi.models

import android.content.Context
import android.widget.TextView
import com.calldorado.ads.adsapi.AdsAPI.AdRequestListener
import com.calldorado.base.views.CAdView

class AdRequest(
    private val context: Context,
    private val zone: String,
    callId: String,
    private val answer: Answer,
    private val listener: AdRequestListener
) {
    data class Answer(val status: AdRequestInitStatus, val waterfallPaused: Boolean = false)

    class Waterfall(private val paused: Boolean) {
        private val startedAt = System.currentTimeMillis()
        internal var index = 0
        fun isPaused() = paused
        fun getCurrentIndex() = index
        fun getMessage() = if (paused) "paused" else ""
        fun getWaterfallTotalTime() = System.currentTimeMillis() - startedAt
        fun getWaterfallRunningTime() = if (paused) 0L else getWaterfallTotalTime()
    }

    class AdLoader(private val zone: String) {
        fun getAdProvider() = "standin"
        fun getAdKey() = "standin_$zone"
        fun getAdProviderName() = "Stand-in network"
    }

    private val waterfallId = "$zone-$callId-${System.nanoTime()}"
    private val waterfall = Waterfall(answer.waterfallPaused)
    private var adLoader: AdLoader? = null
    private var adView: CAdView? = null

    init {
        val available = answer.status == AdRequestInitStatus.AD_AVAILABLE ||
            answer.status == AdRequestInitStatus.CACHED_AD_AVAILABLE
        if (available) fill()
    }

    fun getAdRequestInitStatus(): AdRequestInitStatus? = answer.status
    fun getWaterfallId() = waterfallId
    fun getWaterfallObj() = waterfall
    fun getAdLoader() = adLoader
    fun getAdView() = adView

    private fun fill() {
        adLoader = AdLoader(zone)
        adView = CAdView(TextView(context).apply { text = zone })
    }

    /** The waterfall found an ad at its next network. */
    fun succeed() {
        waterfall.index++
        fill()
        listener.onWaterfallSuccess(this, HashMap())
    }

    fun fail() = listener.onWaterfallFailed(this, HashMap())
    fun error() = listener.onWaterfallError(this, HashMap())
    fun cancel() = listener.onWaterfallCancelled(this, HashMap())
    fun click() = listener.onAdClicked(this, HashMap())
    fun view() = listener.onAdViewed(this, HashMap())
}
