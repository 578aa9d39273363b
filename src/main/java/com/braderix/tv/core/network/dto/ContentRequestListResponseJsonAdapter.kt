/*
 * Converts between the items/total JSON object and ContentRequestListResponse, reading keys in any
 * order and skipping unknown ones. The list goes to a Moshi adapter built for
 * List<ContentRequestListItem>, which decodes each element. Both properties are required: a JSON
 * null raises unexpectedNull while reading, and a missing key raises missingProperty once the
 * object ends. toJson writes the two keys back in fixed order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ContentRequestListResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ContentRequestListResponse>() {

    /**
     * selectName returns 0 for items and 1 for total, matching the when branches in fromJson.
     */
    private val options = JsonReader.Options.of("items", "total")
    private val listOfContentRequestListItemAdapter = moshi.adapter<List<ContentRequestListItem>>(
        Types.newParameterizedType(List::class.java, ContentRequestListItem::class.java),
        emptySet(),
        "items",
    )
    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "total")

    override fun toString(): String = "GeneratedJsonAdapter(ContentRequestListResponse)"

    override fun fromJson(reader: JsonReader): ContentRequestListResponse {
        var items: List<ContentRequestListItem>? = null
        var total: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> items = listOfContentRequestListItemAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("items", "items", reader)
                1 -> total = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("total", "total", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // No bitmask or reflection is needed because neither parameter is optional, so fromJson
        // only ever uses the plain constructor.
        return ContentRequestListResponse(
            items = items ?: throw Util.missingProperty("items", "items", reader),
            total = total ?: throw Util.missingProperty("total", "total", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: ContentRequestListResponse?) {
        // Null values are refused; callers wanting JSON null must use nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfContentRequestListItemAdapter.toJson(writer, value.items)
        writer.name("total")
        intAdapter.toJson(writer, value.total)
        writer.endObject()
    }
}
