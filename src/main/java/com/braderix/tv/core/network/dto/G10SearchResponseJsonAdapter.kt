/*
 * Moshi adapter that reads and writes G10SearchResponse as a JSON object with "items" and "total"
 * keys. fromJson walks the object once, hands each known key to the list or int adapter, and
 * builds the response only after endObject. toJson writes both keys in that fixed order. Both
 * fields are required.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class G10SearchResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<G10SearchResponse>() {
    /**
     * selectName returns 0 for "items" and 1 for "total", matching the when branches below, and -1
     * for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("items", "total")

    private val listOfG10ContentAdapter: JsonAdapter<List<G10Content>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, G10Content::class.java),
            emptySet(), "items")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "total")

    /**
     * 39 is the exact length: 21 characters for "GeneratedJsonAdapter(", 17 for the class name and
     * 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("G10SearchResponse").append(')') }

    override fun fromJson(reader: JsonReader): G10SearchResponse {
        var items: List<G10Content>? = null
        var total: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null fails here with unexpectedNull, while an absent key fails later with
                // missingProperty; a repeated key overwrites the earlier value.
                0 -> items = listOfG10ContentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
                1 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return G10SearchResponse(
            items = items ?: throw Util.missingProperty("items", "items", reader),
            total = total ?: throw Util.missingProperty("total", "total", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: G10SearchResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfG10ContentAdapter.toJson(writer, value_.items)
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        writer.endObject()
    }
}
