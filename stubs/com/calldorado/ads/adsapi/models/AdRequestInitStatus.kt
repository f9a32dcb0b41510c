// Stand-in for the ad network library's request status; see AdsAPI.
package com.calldorado.ads.adsapi.models

enum class AdRequestInitStatus {
    AD_AVAILABLE,
    CACHED_AD_AVAILABLE,
    WATERFALL_STARTED,
    WATERFALL_RUNNING,
    UN_INITIALIZED,
    REQUEST_ERROR,
    WATERFALL_NO_CONFIG,
    WATERFALL_NO_NETWORK
}
