/*
 * Converts ContentRequestCreate to and from a three-key JSON object with Moshi. It reads the keys
 * in any order and writes them in a fixed order. No property is nullable, so one non-null String
 * adapter serves all three. Defaults are applied inline rather than through a reflective
 * constructor.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ContentRequestCreateJsonAdapter(moshi: Moshi) : JsonAdapter<ContentRequestCreate>() {

    private val options = JsonReader.Options.of(
        "title",
        "content_type",
        "note",
    )

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "title")

    override fun fromJson(reader: JsonReader): ContentRequestCreate {
        var title: String? = null
        var contentType: String? = null
        var note: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // JSON null is rejected for every key, even the optional ones. An explicit null
                // throws instead of falling back to the default.
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                1 -> contentType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentType", "content_type", reader)
                2 -> note = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("note", "note", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // An absent title throws. An absent content_type or note becomes "" here, and that value
        // must stay equal to the data class defaults.
        return ContentRequestCreate(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            contentType = contentType ?: "",
            note = note ?: "",
        )
    }

    /**
     * Always writes all three keys, including empty strings.
     */
    override fun toJson(writer: JsonWriter, value_: ContentRequestCreate?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("content_type")
        stringAdapter.toJson(writer, value_.contentType)
        writer.name("note")
        stringAdapter.toJson(writer, value_.note)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ContentRequestCreate)"
}
