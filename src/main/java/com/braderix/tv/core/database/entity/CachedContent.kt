/*
 * Room row for one content item in cached_content, where rowKey groups it and cachedAt drives
 * ordering and age-based deletion.
 */
package com.braderix.tv.core.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * id is the only key, so inserting the same item under a second rowKey replaces its first row.
 */
@Entity(tableName = "cached_content")
data class CachedContent(
    @PrimaryKey val id: Int,
    val title: String = "",
    @ColumnInfo(name = "title_fa") val titleFa: String = "",
    val type: String = "",
    val year: Int? = null,
    @ColumnInfo(name = "rating_imdb") val ratingImdb: Double? = null,
    @ColumnInfo(name = "poster_url") val posterUrl: String = "",
    val genres: String = "",
    val source: String = "content",
    @ColumnInfo(name = "row_key") val rowKey: String = "",
    @ColumnInfo(name = "cached_at") val cachedAt: Long = System.currentTimeMillis(),
)
