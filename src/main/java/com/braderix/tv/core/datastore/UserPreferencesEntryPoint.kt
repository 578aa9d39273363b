package com.braderix.tv.core.datastore

import com.braderix.tv.core.observability.ErrorReporter
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Hilt entry point exposing the [ErrorReporter]; [UserPreferences] is built by
 * [com.braderix.tv.core.di.DataStoreModule] without one injected.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface UserPreferencesEntryPoint {
    /**
     * Must stay a parameterless abstract accessor, because Hilt generates its implementation on
     * the singleton component.
     */
    fun errorReporter(): ErrorReporter
}
