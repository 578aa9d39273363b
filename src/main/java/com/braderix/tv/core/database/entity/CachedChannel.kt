/*
 * Room row for one channel in cached_channels, keyed by id, with source defaulting to "main".
 */
package com.braderix.tv.core.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The cachedAt default is evaluated when each object is built, not when Room writes it.
 */
@Entity(tableName = "cached_channels")
data class CachedChannel(
    @PrimaryKey val id: Int,
    val name: String,
    val slug: String = "",
    @ColumnInfo(name = "logo_url") val logoUrl: String = "",
    val category: String = "",
    val language: String? = null,
    val country: String? = null,
    val source: String = "main",
    @ColumnInfo(name = "is_favorite") val isFavorite: Boolean = false,
    @ColumnInfo(name = "cached_at") val cachedAt: Long = System.currentTimeMillis(),
)
