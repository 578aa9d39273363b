/*
 * Converts SubtitleTrack to and from JSON with a single non-null string adapter for all three
 * keys. During reading, each value is kept in a nullable local. After endObject, a missing lang or
 * label falls back to an empty string, while a missing url throws.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads and writes SubtitleTrack by its snake_case JSON names. An absent key takes the class default;
 * unknown keys are skipped.
 */
class SubtitleTrackJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SubtitleTrack>() {
    private val options: JsonReader.Options = JsonReader.Options.of("lang", "label", "url")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "lang")

    override fun toString(): String = "GeneratedJsonAdapter(SubtitleTrack)"

    override fun fromJson(reader: JsonReader): SubtitleTrack {
        var lang: String? = null
        var label: String? = null
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Although lang has a default, an explicit "lang": null is rejected here; only
                // omitting the key gives the empty string.
                0 -> lang = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("lang", "lang", reader)
                1 -> label = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("label", "label", reader)
                2 -> url = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("url", "url", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"url":"u"} gives lang "" and label ""; {"lang":"en"} throws missingProperty
        // for url.
        return SubtitleTrack(
            lang = lang ?: "",
            label = label ?: "",
            url = url ?: throw Util.missingProperty("url", "url", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: SubtitleTrack?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("lang")
        // All three keys are written, so a defaulted empty lang is written back as an empty
        // string, not left out.
        stringAdapter.toJson(writer, value_.lang)
        writer.name("label")
        stringAdapter.toJson(writer, value_.label)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
