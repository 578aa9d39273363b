/*
 * Builds one Room database file on the application context and hands out its DAOs from that single
 * instance.
 */
package com.braderix.tv.core.di

import android.content.Context
import androidx.room.Room
import com.braderix.tv.core.database.KTimeDatabase
import com.braderix.tv.core.database.dao.ChannelDao
import com.braderix.tv.core.database.dao.ContentDao
import com.braderix.tv.core.database.dao.HomeRowsDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Provides the local cache database [KTimeDatabase] and its DAOs.
 */
@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {
    /**
     * The destructive fallback drops and recreates the cache tables when no migration covers a
     * schema version change, so cached rows are lost rather than the app crashing.
     */
    @Provides @Singleton
    fun provideDatabase(@ApplicationContext context: Context): KTimeDatabase =
        Room.databaseBuilder(context, KTimeDatabase::class.java, "ktime_cache.db")
            .fallbackToDestructiveMigration()
            .build()

    /**
     * These DAO providers are unscoped, but each one just calls the accessor on the singleton
     * database.
     */
    @Provides fun provideContentDao(db: KTimeDatabase): ContentDao = db.contentDao()
    @Provides fun provideChannelDao(db: KTimeDatabase): ChannelDao = db.channelDao()
    @Provides fun provideHomeRowsDao(db: KTimeDatabase): HomeRowsDao = db.homeRowsDao()
}
