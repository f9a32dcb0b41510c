/*
 * Defines the ad slot states. Success and PermanentOverlay compare by their view, so a test can
 * build an expected PermanentOverlay from the shown view.
 */
package com.calldorado.sdk.ads

import android.view.View

/**
 * What an aftercall screen shows in its ad slot, as [AftercallAdLoader] reports it.
 */
sealed class AdLoadingState {
    data object Loading : AdLoadingState()
    data class Success(val view: View) : AdLoadingState()
    data object Fail : AdLoadingState()
    data class PermanentOverlay(val view: View) : AdLoadingState()
    data object PermanentSpinner : AdLoadingState()
}
