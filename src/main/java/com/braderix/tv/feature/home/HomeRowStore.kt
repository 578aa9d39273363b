package com.braderix.tv.feature.home

import android.util.Log
import com.braderix.tv.core.database.dao.HomeRowsDao
import com.braderix.tv.core.database.entity.CachedHomeRows
import com.braderix.tv.core.network.dto.ContentRow
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Disk persistence of the home rows, stored as a JSON snapshot per page key.
 */
@Singleton
class HomeRowStore @Inject constructor(
    private val dao: HomeRowsDao,
    moshi: Moshi,
) {
    companion object {
        private const val TAG = "HomeRowStore"
    }

    /**
     * Built once; the parameterized type is needed because List's element type is erased at
     * runtime.
     */
    private val adapter: JsonAdapter<List<ContentRow>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, ContentRow::class.java),
    )

    /** Serialize + upsert under [pageKey]. Empty row lists are ignored; failures are logged. */
    suspend fun save(pageKey: String, rows: List<ContentRow>) {
        // Skipping empty lists keeps an empty response from overwriting the last good snapshot.
        if (rows.isEmpty()) {
            return
        }
        withContext(Dispatchers.IO) {
            // Errors are logged, not rethrown, so a failed save never reaches the caller.
            try {
                val json = adapter.toJson(rows)
                dao.upsert(CachedHomeRows(pageKey, json))
            } catch (e: Exception) {
                Log.w(TAG, "home snapshot save failed: ${e.message}")
            }
        }
    }

    /**
     * Load the last-persisted rows, if any. Returns null if nothing is stored, the stored
     * list is empty, or parsing fails.
     */
    suspend fun load(pageKey: String): List<ContentRow>? = withContext(Dispatchers.IO) {
        try {
            // A missing key returns null without parsing.
            val cached = dao.get(pageKey) ?: return@withContext null
            // An empty list counts as absent, matching save(), which never stores one.
            adapter.fromJson(cached.rowsJson)?.takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            Log.w(TAG, "home snapshot load failed: ${e.message}")
            null
        }
    }

    /** Drop every row; failures are ignored. */
    suspend fun clear() {
        withContext(Dispatchers.IO) {
            // runCatching discards any failure, so clear() never throws into the scope that
            // launched it.
            runCatching { dao.clear() }
        }
    }
}
