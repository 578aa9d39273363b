/*
 * Reads and writes the cached channel table, with each query method returning a Flow that Room
 * re-emits when the table changes, while writes are suspend calls.
 */
package com.braderix.tv.core.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.braderix.tv.core.database.entity.CachedChannel
import kotlinx.coroutines.flow.Flow

@Dao
interface ChannelDao {
    @Query("SELECT * FROM cached_channels ORDER BY name ASC")
    fun getAll(): Flow<List<CachedChannel>>

    @Query("SELECT * FROM cached_channels WHERE category = :category ORDER BY name ASC")
    fun getByCategory(category: String): Flow<List<CachedChannel>>

    /**
     * Substring match on name, so "news" matches "World News" because SQLite LIKE ignores ASCII
     * case; at most 50 rows come back, sorted by name.
     */
    @Query("SELECT * FROM cached_channels WHERE name LIKE '%' || :query || '%' ORDER BY name ASC LIMIT 50")
    fun search(query: String): Flow<List<CachedChannel>>

    @Query("SELECT * FROM cached_channels WHERE is_favorite = 1")
    fun getFavorites(): Flow<List<CachedChannel>>

    /**
     * REPLACE deletes the existing row with the same id first, so a re-inserted channel takes its
     * isFavorite from the new object, which defaults to false.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(channels: List<CachedChannel>)

    /**
     * Removes every row whose source equals the argument and leaves other sources untouched.
     */
    @Query("DELETE FROM cached_channels WHERE source = :source")
    suspend fun deleteBySource(source: String)

    @Query("UPDATE cached_channels SET is_favorite = :fav WHERE id = :channelId")
    suspend fun setFavorite(channelId: Int, fav: Boolean)
}
