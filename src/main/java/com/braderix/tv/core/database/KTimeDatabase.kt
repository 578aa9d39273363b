/*
 * Room database holding three cache tables (channels, content items and per-page home-row
 * snapshots); each abstract method returns the DAO for one table, and Room generates every
 * implementation.
 */
package com.braderix.tv.core.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.braderix.tv.core.database.dao.ChannelDao
import com.braderix.tv.core.database.dao.ContentDao
import com.braderix.tv.core.database.dao.HomeRowsDao
import com.braderix.tv.core.database.entity.CachedChannel
import com.braderix.tv.core.database.entity.CachedContent
import com.braderix.tv.core.database.entity.CachedHomeRows

/**
 * With exportSchema off no schema file is written, and any change to these entities' columns
 * requires raising version.
 */
@Database(
    entities = [CachedChannel::class, CachedContent::class, CachedHomeRows::class],
    version = 2,
    exportSchema = false,
)
abstract class KTimeDatabase : RoomDatabase() {
    abstract fun channelDao(): ChannelDao
    abstract fun contentDao(): ContentDao
    abstract fun homeRowsDao(): HomeRowsDao
}
