// Stand-in for the ad network library, which is not part of this build: it only lets the SDK's
// code run. A host says what the next loadAd for a zone answers, then plays the network's later
// calls through the returned AdRequest. No network, no timers.
package com.calldorado.ads.adsapi

import android.content.Context
import com.calldorado.ads.adsapi.models.AdRequest
import com.calldorado.ads.adsapi.models.AdRequestInitStatus
import java.util.HashMap

object AdsAPI {

    private val answers = HashMap<String, AdRequest.Answer>()

    /** The last request made for each zone. */
    val requests = HashMap<String, AdRequest>()

    /** Sets what the next loadAd for [zone] answers; without an answer a waterfall starts. */
    fun answerNext(zone: String, status: AdRequestInitStatus, waterfallPaused: Boolean = false) {
        answers[zone] = AdRequest.Answer(status, waterfallPaused)
    }

    fun loadAd(
        context: Context,
        zone: String,
        callId: String,
        useCache: Boolean,
        listener: AdRequestListener
    ): AdRequest? {
        var answer = answers.remove(zone) ?: AdRequest.Answer(AdRequestInitStatus.WATERFALL_STARTED)
        if (answer.status == AdRequestInitStatus.CACHED_AD_AVAILABLE && !useCache) {
            answer = answer.copy(status = AdRequestInitStatus.WATERFALL_STARTED)
        }
        return AdRequest(context, zone, callId, answer, listener).also { requests[zone] = it }
    }

    interface AdRequestListener {
        fun onWaterfallSuccess(adRequest: AdRequest, mapPayload: HashMap<String, String>) {}
        fun onWaterfallFailed(adRequest: AdRequest, mapPayload: HashMap<String, String>) {}
        fun onWaterfallError(adRequest: AdRequest, mapPayload: HashMap<String, String>) {}
        fun onWaterfallCancelled(adRequest: AdRequest, mapPayload: HashMap<String, String>) {}
        fun onAdClicked(adRequest: AdRequest, mapPayload: HashMap<String, String>) {}
        fun onAdViewed(adRequest: AdRequest, mapPayload: HashMap<String, String>) {}
    }
}
