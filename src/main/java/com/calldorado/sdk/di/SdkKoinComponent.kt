/*
 * Gives SDK classes a Koin of their own with one shared ConfigController, so a setting changed
 * through any SdkKoinComponent is seen by every other get of it.
 */
package com.calldorado.sdk.di

import com.calldorado.sdk.ui.ui.ConfigController
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.dsl.koinApplication
import org.koin.dsl.module

/** The SDK's own Koin, kept apart from any Koin of the host app. */
private val sdkKoinApplication = koinApplication {
    modules(module { single { ConfigController() } })
}

interface SdkKoinComponent : KoinComponent {
    override fun getKoin(): Koin = sdkKoinApplication.koin
}
