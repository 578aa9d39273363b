/*
 * Supplies app-wide singletons for the credentials store and user preferences, both built on the
 * application context. Hilt resolves SecureCredentialsStore first, so UserPreferences receives
 * that same single instance.
 */
package com.braderix.tv.core.di

import android.content.Context
import com.braderix.tv.core.datastore.SecureCredentialsStore
import com.braderix.tv.core.datastore.UserPreferences
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DataStoreModule {
    /**
     * Singleton scope means every consumer, UserPreferences included, shares one store.
     */
    @Provides @Singleton
    fun provideSecureCredentialsStore(@ApplicationContext context: Context): SecureCredentialsStore =
        SecureCredentialsStore(context)

    @Provides @Singleton
    fun provideUserPreferences(@ApplicationContext context: Context, secureCredentials: SecureCredentialsStore): UserPreferences =
        UserPreferences(context, secureCredentials)
}
