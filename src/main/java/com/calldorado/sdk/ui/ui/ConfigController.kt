/*
 * Holds the aftercall ad click behaviour, which stays DEFAULT until the host changes it on the
 * shared Koin instance.
 */
package com.calldorado.sdk.ui.ui

/** SDK settings that the host may change. */
class ConfigController {

    var adClickBehaviour = AftercallAdClickBehaviour.DEFAULT

    enum class AftercallAdClickBehaviour {
        DEFAULT,
        PERMANENT_OVERLAY,
        PERMANENT_SPINNER
    }
}
