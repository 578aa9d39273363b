/*
 * Reads and writes G10CatalogResponse as JSON through Moshi, with all four fields required.
 * fromJson scans the object's keys once against the shared OPTIONS table. It decodes items through
 * a parameterized List<G10Content> adapter and the three counts through one Int adapter, then
 * checks that each field is present before building the response. toJson emits items, total, page
 * and limit in that order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Moshi `JsonAdapter` for [G10CatalogResponse].
 */
class G10CatalogResponseJsonAdapter(moshi: Moshi) : JsonAdapter<G10CatalogResponse>() {

    companion object {
        /**
         * Kept in the companion so that one instance serves every adapter, and its key order
         * defines the selectName indices 0 to 3 used in fromJson.
         */
        private val OPTIONS: JsonReader.Options =
            JsonReader.Options.of("items", "total", "page", "limit")
    }

    /**
     * Decoding of each element is handed to whatever adapter Moshi resolves for G10Content.
     */
    private val listOfG10ContentAdapter: JsonAdapter<List<G10Content>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, G10Content::class.java),
        emptySet(),
        "items",
    )
    /**
     * Reused for total, page and limit, even though it was requested under the total name.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!,
        emptySet(),
        "total",
    )

    override fun toString(): String = "GeneratedJsonAdapter(G10CatalogResponse)"

    override fun fromJson(reader: JsonReader): G10CatalogResponse {
        var items: List<G10Content>? = null
        var total: Int? = null
        var page: Int? = null
        var limit: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A key seen twice keeps its last value, and a JSON null for any of the four keys
            // throws unexpectedNull instead of storing null.
            when (reader.selectName(OPTIONS)) {
                0 -> items = listOfG10ContentAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("items", "items", reader)
                1 -> total = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("total", "total", reader)
                2 -> page = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("page", "page", reader)
                3 -> limit = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("limit", "limit", reader)
                -1 -> {
                    // Unknown keys are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Any key never seen fails here with missingProperty, so a body with only items, total and
        // page fails on limit.
        return G10CatalogResponse(
            items = items ?: throw Util.missingProperty("items", "items", reader),
            total = total ?: throw Util.missingProperty("total", "total", reader),
            page = page ?: throw Util.missingProperty("page", "page", reader),
            limit = limit ?: throw Util.missingProperty("limit", "limit", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: G10CatalogResponse?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("items")
        listOfG10ContentAdapter.toJson(writer, value_.items)
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        writer.name("page")
        intAdapter.toJson(writer, value_.page)
        writer.name("limit")
        intAdapter.toJson(writer, value_.limit)
        writer.endObject()
    }
}
