/*
 * Converts CatalogResponse to and from a JSON object with four keys. fromJson gathers each known
 * key into a nullable local and skips unknown keys. It builds the object only after the closing
 * brace is read, so key order in the input does not matter. A list adapter for items and one
 * shared Int adapter for total, page and limit are looked up from the Moshi instance once, at
 * construction.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CatalogResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CatalogResponse>() {
    /**
     * The position of each name here is the number selectName returns below, so reordering these
     * names would send values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("items", "total", "page", "limit")

    private val listOfContentSummaryAdapter: JsonAdapter<List<ContentSummary>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ContentSummary::class.java,
            ),
            emptySet(),
            "items",
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "total")

    override fun toString(): String = "GeneratedJsonAdapter(CatalogResponse)"

    override fun fromJson(reader: JsonReader): CatalogResponse {
        var items: List<ContentSummary>? = null
        var total: Int? = null
        var page: Int? = null
        var limit: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An explicit JSON null for any of the four keys throws at once. A key that is left
            // out is only caught after the loop.
            when (reader.selectName(options)) {
                0 -> items = listOfContentSummaryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
                1 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
                2 -> page = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page", "page", reader)
                3 -> limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit", "limit", reader)
                -1 -> {
                    // Keys not in the options give -1, and their whole value is skipped, so extra
                    // fields from the server are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If any of the four keys was absent from the object, this throws and names the missing
        // property.
        return CatalogResponse(
            items = items ?: throw Util.missingProperty("items", "items", reader),
            total = total ?: throw Util.missingProperty("total", "total", reader),
            page = page ?: throw Util.missingProperty("page", "page", reader),
            limit = limit ?: throw Util.missingProperty("limit", "limit", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: CatalogResponse?,
    ) {
        if (value == null) {
            // This adapter cannot write null. Callers who need nullable output must wrap it with
            // nullSafe(), as the message says.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfContentSummaryAdapter.toJson(writer, value.items)
        writer.name("total")
        intAdapter.toJson(writer, value.total)
        writer.name("page")
        intAdapter.toJson(writer, value.page)
        writer.name("limit")
        intAdapter.toJson(writer, value.limit)
        writer.endObject()
    }
}
