/*
 * Caches content items tagged by row key and source, serving them newest first by cached_at as
 * Flows, while suspend writes insert, clear a row or trim by age.
 */
package com.braderix.tv.core.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.braderix.tv.core.database.entity.CachedContent
import kotlinx.coroutines.flow.Flow

@Dao
interface ContentDao {
    @Query("SELECT * FROM cached_content WHERE row_key = :rowKey ORDER BY cached_at DESC")
    fun getByRow(rowKey: String): Flow<List<CachedContent>>

    /**
     * limit defaults to 50 and is bound into LIMIT.
     */
    @Query("SELECT * FROM cached_content WHERE source = :source ORDER BY cached_at DESC LIMIT :limit")
    fun getBySource(source: String, limit: Int = 50): Flow<List<CachedContent>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(items: List<CachedContent>)

    @Query("DELETE FROM cached_content WHERE row_key = :rowKey")
    suspend fun deleteByRow(rowKey: String)

    /**
     * Strict less-than, so rows with cached_at equal to before survive; before = now - 86_400_000
     * keeps the last day.
     */
    @Query("DELETE FROM cached_content WHERE cached_at < :before")
    suspend fun deleteOlderThan(before: Long)
}
