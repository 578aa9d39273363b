/*
 * Converts ClearPinRequest to and from a JSON object holding only account_password, which must be
 * present and non-null.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads and writes ClearPinRequest by its snake_case JSON names. An absent key takes the class default;
 * unknown keys are skipped.
 */
class ClearPinRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ClearPinRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("account_password")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "accountPassword")

    override fun toString(): String = "GeneratedJsonAdapter(ClearPinRequest)"

    override fun fromJson(reader: JsonReader): ClearPinRequest {
        var accountPassword: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here throws unexpectedNull; the property has no default, so nothing
                // can stand in for the value.
                0 -> accountPassword = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("accountPassword", "account_password", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reached after the object closes. If account_password never appeared, this throws
        // missingProperty, so {} is rejected, and so is an object that holds only other keys.
        return ClearPinRequest(
            accountPassword = accountPassword ?: throw Util.missingProperty("accountPassword", "account_password", reader),
        )
    }

    /**
     * A null request throws rather than being written as JSON null; the message points callers to
     * nullSafe() for that case.
     */
    override fun toJson(writer: JsonWriter, value_: ClearPinRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("account_password")
        stringAdapter.toJson(writer, value_.accountPassword)
        writer.endObject()
    }
}
