/*
 * Converts UploadAvatarResponse to and from a JSON object with one nullable avatar_url key.
 * Reading never throws for a missing or null URL, both of which give null, and any other keys are
 * skipped.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Reads and writes UploadAvatarResponse by its snake_case JSON names. An absent key takes the class default;
 * unknown keys are skipped.
 */
class UploadAvatarResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UploadAvatarResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("avatar_url")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "avatarUrl")

    override fun toString(): String = "GeneratedJsonAdapter(UploadAvatarResponse)"

    override fun fromJson(reader: JsonReader): UploadAvatarResponse {
        var avatarUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If avatar_url appears more than once, the last value wins, since each match
                // overwrites the local.
                0 -> avatarUrl = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UploadAvatarResponse(
            avatarUrl = avatarUrl,
        )
    }

    override fun toJson(writer: JsonWriter, value_: UploadAvatarResponse?) {
        // A null response object cannot be written directly; callers that need this must use the
        // nullSafe wrapper named in the message.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("avatar_url")
        nullableStringAdapter.toJson(writer, value_.avatarUrl)
        writer.endObject()
    }
}
