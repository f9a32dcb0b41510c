/*
 * Reads and writes booleans and ints in one private SharedPreferences file.
 */
package com.calldorado.sdk.preferences

import android.content.Context

/** The SDK's preferences, kept in SharedPreferences. */
class PreferencesManager(context: Context) {

    /**
     * Every instance opens the same file, so values saved through one manager are read by any
     * other.
     */
    private val preferences = context.getSharedPreferences("calldorado_sdk", Context.MODE_PRIVATE)

    fun saveValue(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    fun saveValue(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(key: String, default: T): T = preferences.all[key] as T? ?: default

    /**
     * Removes every key in the file, including the consent flags and the ad counters.
     */
    fun clear() = preferences.edit().clear().apply()
}
