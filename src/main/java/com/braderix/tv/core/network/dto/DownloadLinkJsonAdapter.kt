/*
 * Converts a DownloadLink to and from a JSON object, using one nullable string adapter for both
 * keys. fromJson walks the object key by key, so key order in the input does not matter. toJson
 * writes quality first, then url.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Reads and writes DownloadLink by its snake_case JSON names. An absent key takes the class default;
 * unknown keys are skipped.
 */
class DownloadLinkJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DownloadLink>() {
    private val options: JsonReader.Options = JsonReader.Options.of("quality", "url")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "quality")

    override fun toString(): String = "GeneratedJsonAdapter(DownloadLink)"

    override fun fromJson(reader: JsonReader): DownloadLink {
        var quality: String? = null
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, so 0 is quality and 1 is url; a
            // repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> quality = nullableStringAdapter.fromJson(reader)
                1 -> url = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Both the name and its value are skipped, so the reader is positioned at the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DownloadLink(
            quality = quality,
            url = url,
        )
    }

    override fun toJson(writer: JsonWriter, value_: DownloadLink?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("quality")
        nullableStringAdapter.toJson(writer, value_.quality)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
