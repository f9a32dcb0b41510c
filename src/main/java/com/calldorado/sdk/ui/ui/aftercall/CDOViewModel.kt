/*
 * Keeps one aftercall screen's ad flags in memory and increments the persistent show and click
 * counters in the SDK's preferences.
 */
package com.calldorado.sdk.ui.ui.aftercall

import com.calldorado.sdk.preferences.PreferencesManager

/**
 * State of one aftercall screen; the ad click and show counts persist across screens.
 */
class CDOViewModel(private val preferencesManager: PreferencesManager) {

    var isACAdClicked = false
    var aftercallAdClickTimeStamp = 0L
    var isAdViewed = false

    fun saveAdClick() = increase(AD_CLICK_COUNTER)

    fun increaseShowCounter() = increase(AD_SHOW_COUNTER)

    private fun increase(key: String) {
        // Reads, then writes: an absent key counts as 0, so the first call saves 1 and the next
        // saves 2.
        preferencesManager.saveValue(key, preferencesManager.getValue(key, 0) + 1)
    }

    companion object {
        const val AD_CLICK_COUNTER = "ad_click_counter"
        const val AD_SHOW_COUNTER = "ad_show_counter"
    }
}
