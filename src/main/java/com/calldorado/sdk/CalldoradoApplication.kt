/*
 * Holds the SDK's process-wide call id and config map. Every stat is written as one debug log line
 * under a fixed tag, which the tests read back through ShadowLog.
 */
package com.calldorado.sdk

import com.calldorado.sdk.logging.CLog

/**
 * The SDK's state for the host app: the current call and the SDK's config. No stats server or
 * Firebase is in this build, so every stat is written to the log as one line.
 */
object CalldoradoApplication {

    private const val STAT_TAG = "CalldoradoStat"

    /** The id of the call that the aftercall belongs to; the host sets it. */
    var lastCallId: String = ""

    /** The SDK's config, by section and key. */
    val doraConfig = HashMap<String, HashMap<String, Any>>()

    /**
     * Gives default when the section or key is missing or when the value is not a Boolean, so a
     * stored "true" string also gives default.
     */
    fun getDoraConfig(section: String, key: String, default: Boolean): Boolean =
        doraConfig[section]?.get(key) as? Boolean ?: default

    fun sendStat(name: String, type: String) = sendStat(name, type, emptyMap())

    fun sendStat(name: String, type: String, fields: Map<String, String>) {
        CLog.d(STAT_TAG, "$name $type $fields")
    }

    fun sendFirebaseStatIfPossible(event: String, value: String) {
        CLog.d(STAT_TAG, "$event firebase {value=$value}")
    }
}
