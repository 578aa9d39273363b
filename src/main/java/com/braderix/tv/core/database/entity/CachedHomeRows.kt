/*
 * Cached home-page layout for one pageKey, stored as raw JSON text with its save time.
 */
package com.braderix.tv.core.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "cached_home_rows")
data class CachedHomeRows(
    @PrimaryKey val pageKey: String,
    val rowsJson: String,
    val cachedAt: Long = System.currentTimeMillis()
)
