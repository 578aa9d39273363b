/*
 * Converts between Ad and its JSON object, using four delegate adapters taken from the given Moshi
 * instance. fromJson reads keys in any order into nullable locals, one per property, and builds
 * the Ad once the object closes, filling defaults for keys that never appeared. toJson writes all
 * twelve keys in declaration order. The option list and the when branches in fromJson share index
 * positions, so adding or moving a key means changing both together.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads and writes Ad by its snake_case JSON names. An absent key takes the class default;
 * unknown keys are skipped.
 */
class AdJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Ad>() {
    /**
     * Name table that selectName matches against; a key's index here is its branch number below,
     * so image_url is 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "type", "position", "image_url",
        "text_content", "link_url", "duration_seconds", "skippable",
        "skip_after_seconds", "priority", "interval_minutes")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Fetched for the same String type as stringAdapter; the difference is in fromJson, which
     * stores its null results as they are instead of raising an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "position")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "skippable")

    override fun toString(): String = "GeneratedJsonAdapter(Ad)"

    override fun fromJson(reader: JsonReader): Ad {
        // Each local stays null until its key is seen, which is how fromJson tells an absent key
        // from a present one.
        var id: Int? = null
        var name: String? = null
        var type: String? = null
        var position: String? = null
        var imageUrl: String? = null
        var textContent: String? = null
        var linkUrl: String? = null
        var durationSeconds: Int? = null
        var skippable: Boolean? = null
        var skipAfterSeconds: Int? = null
        var priority: Int? = null
        var intervalMinutes: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key seen twice overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                // For non-null properties a JSON null is an error, not a request for the default:
                // {"name": null} throws, while leaving name out yields an empty string.
                0 -> id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                // Nullable properties accept JSON null, which gives the same result as an absent
                // key.
                3 -> position = nullableStringAdapter.fromJson(reader)
                4 -> imageUrl = nullableStringAdapter.fromJson(reader)
                5 -> textContent = nullableStringAdapter.fromJson(reader)
                6 -> linkUrl = nullableStringAdapter.fromJson(reader)
                7 -> durationSeconds = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("durationSeconds", "duration_seconds", reader)
                8 -> skippable = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("skippable", "skippable", reader)
                9 -> skipAfterSeconds = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("skipAfterSeconds", "skip_after_seconds", reader)
                10 -> priority = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("priority", "priority", reader)
                11 -> intervalMinutes = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("intervalMinutes", "interval_minutes", reader)
                -1 -> {
                    // For an unknown key (selectName returned -1), both the name and the value are
                    // consumed so the loop can move on; a nested object or array is skipped whole.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These fallbacks repeat the defaults on Ad's constructor; only id throws when missing.
        // For example, {"id":7,"skippable":true} gives name "", durationSeconds 0, skippable true
        // and position null.
        return Ad(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: "",
            type = type ?: "",
            position = position,
            imageUrl = imageUrl,
            textContent = textContent,
            linkUrl = linkUrl,
            durationSeconds = durationSeconds ?: 0,
            skippable = skippable ?: false,
            skipAfterSeconds = skipAfterSeconds ?: 0,
            priority = priority ?: 0,
            intervalMinutes = intervalMinutes ?: 0,
        )
    }

    /**
     * Whether a null nullable property shows up as a key in the output depends on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: Ad?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("position")
        nullableStringAdapter.toJson(writer, value_.position)
        writer.name("image_url")
        nullableStringAdapter.toJson(writer, value_.imageUrl)
        writer.name("text_content")
        nullableStringAdapter.toJson(writer, value_.textContent)
        writer.name("link_url")
        nullableStringAdapter.toJson(writer, value_.linkUrl)
        writer.name("duration_seconds")
        intAdapter.toJson(writer, value_.durationSeconds)
        writer.name("skippable")
        booleanAdapter.toJson(writer, value_.skippable)
        writer.name("skip_after_seconds")
        intAdapter.toJson(writer, value_.skipAfterSeconds)
        writer.name("priority")
        intAdapter.toJson(writer, value_.priority)
        writer.name("interval_minutes")
        intAdapter.toJson(writer, value_.intervalMinutes)
        writer.endObject()
    }
}
