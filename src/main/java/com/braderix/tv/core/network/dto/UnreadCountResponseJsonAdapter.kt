/*
 * Converts UnreadCountResponse to and from a one-key JSON object through an int adapter. Reading
 * treats an absent count as 0 but rejects a present null, and ignores any other keys.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads and writes UnreadCountResponse by its snake_case JSON names. An absent key takes the class default;
 * unknown keys are skipped.
 */
class UnreadCountResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UnreadCountResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("count")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "count")

    override fun toString(): String = "GeneratedJsonAdapter(UnreadCountResponse)"

    override fun fromJson(reader: JsonReader): UnreadCountResponse {
        // Boxed so that an unseen key stays null until the default is applied at construction.
        var count: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Example: {"count":3,"count":5} ends with 5, as the later key overwrites the
                // earlier one; {"count":null} throws.
                0 -> count = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("count", "count", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UnreadCountResponse(
            count = count ?: 0,
        )
    }

    override fun toJson(writer: JsonWriter, value_: UnreadCountResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        // The count is always written, including 0.
        intAdapter.toJson(writer, value_.count)
        writer.endObject()
    }
}
