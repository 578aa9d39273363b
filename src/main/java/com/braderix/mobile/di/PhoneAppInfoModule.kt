package com.braderix.mobile.di

import com.braderix.tv.core.util.AppBuildInfo
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Provides the app's version name and code to every dependent via Hilt.
 */
@Module
@InstallIn(SingletonComponent::class)
object PhoneAppInfoModule {
    /**
     * One shared instance for the whole app. These values must stay in step with the versions in
     * PhoneApp.
     */
    @Provides
    @Singleton
    fun provideAppBuildInfo(): AppBuildInfo =
        AppBuildInfo(
            versionName = "1.0.7",
            versionCode = 1007,
        )
}
