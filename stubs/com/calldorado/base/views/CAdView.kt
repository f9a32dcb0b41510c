// Stand-in for the ad network library's ad view; see AdsAPI. It keeps the lifecycle calls it got.
package com.calldorado.base.views

import android.view.View

class CAdView(private val view: View?) {
    val lifecycleCalls = mutableListOf<String>()

    fun getView() = view
    fun onResume() { lifecycleCalls += "resume" }
    fun onPause() { lifecycleCalls += "pause" }
    fun destroy() { lifecycleCalls += "destroy" }
}
