/*
 * Reads and writes PasswordChangeRequest with Moshi, using one string adapter for both keys.
 * Unlike the nullable response types, both properties are mandatory. So fromJson rejects a key
 * that is null or absent instead of giving it a default, and unknown keys are skipped.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PasswordChangeRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PasswordChangeRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("current_password",
            "new_password")

    @Suppress("UNCHECKED_CAST")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "currentPassword")

    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("PasswordChangeRequest")
            append(')')
        }

    override fun fromJson(reader: JsonReader): PasswordChangeRequest {
        var currentPassword: String? = null
        var newPassword: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for either key throws at once through unexpectedNull,
                // naming both the property and its JSON key. A repeated key overwrites the earlier
                // value.
                0 -> currentPassword = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("currentPassword", "current_password",
                        reader)
                1 -> newPassword = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("newPassword", "new_password", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local variable null, and missingProperty turns that
        // into a thrown error. Only a body with both strings builds a request.
        return PasswordChangeRequest(
            currentPassword = currentPassword ?: throw Util.missingProperty("currentPassword",
                    "current_password", reader),
            newPassword = newPassword ?: throw Util.missingProperty("newPassword",
                    "new_password", reader)
        )
    }

    /**
     * Writes both keys in a fixed order. A null request throws before anything is written.
     */
    override fun toJson(writer: JsonWriter, value_: PasswordChangeRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("current_password")
        stringAdapter.toJson(writer, value_.currentPassword)
        writer.name("new_password")
        stringAdapter.toJson(writer, value_.newPassword)
        writer.endObject()
    }
}
