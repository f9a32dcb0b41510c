/*
 * Sends debug lines to android.util.Log, where Robolectric's ShadowLog keeps them for the tests.
 */
package com.calldorado.sdk.logging

import android.util.Log

object CLog {
    fun d(tag: String?, message: String) {
        Log.d(tag, message)
    }
}
