/*
 * Keeps one JSON snapshot per page key, where get returns null when none is cached, upsert
 * overwrites by key and clear empties all pages.
 */
package com.braderix.tv.core.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.braderix.tv.core.database.entity.CachedHomeRows

@Dao
interface HomeRowsDao {
    /**
     * pageKey is the primary key, so at most one row matches.
     */
    @Query("SELECT * FROM cached_home_rows WHERE pageKey = :pageKey ORDER BY cachedAt DESC LIMIT 1")
    suspend fun get(pageKey: String): CachedHomeRows?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(snapshot: CachedHomeRows)

    @Query("DELETE FROM cached_home_rows")
    suspend fun clear()
}
