package com.calldorado.sdk.datastore

/** The key and default value of a stored preference. */
data class PreferenceRequest<T>(val key: String, val defaultValue: T)
