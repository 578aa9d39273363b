package com.braderix.mobile.di

import com.braderix.mobile.feature.pair.PhonePairingApi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import retrofit2.Retrofit

/**
 * Hilt binding for the pairing endpoint ([PhonePairingApi]), created from the
 * shared `Retrofit` instance.
 */
@Module
@InstallIn(SingletonComponent::class)
object PhonePairingModule {
    @Provides
    @Singleton
    fun providePairingApi(retrofit: Retrofit): PhonePairingApi =
        retrofit.create(PhonePairingApi::class.java)
}
