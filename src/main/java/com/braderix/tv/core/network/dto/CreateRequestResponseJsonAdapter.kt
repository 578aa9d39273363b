/*
 * Converts between CreateRequestResponse and a JSON object with id and message. fromJson requires
 * id, falls back to an empty message when that key is absent, and skips any other key. toJson
 * writes both keys, in the order id then message.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads and writes CreateRequestResponse by its snake_case JSON names. An absent key takes the class default;
 * unknown keys are skipped.
 */
class CreateRequestResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CreateRequestResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "message")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "message")

    override fun toString(): String = "GeneratedJsonAdapter(CreateRequestResponse)"

    override fun fromJson(reader: JsonReader): CreateRequestResponse {
        var id: Int? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for either key is an error: both properties are non-null, so null is
                // not turned into the default.
                0 -> id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> message = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("message", "message", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"id":12} yields id 12 and message "", while {"message":"ok"} throws
        // missingProperty for id.
        return CreateRequestResponse(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            message = message ?: "",
        )
    }

    /**
     * Both values are non-null, so the output always carries both keys, whatever the writer's null
     * setting.
     */
    override fun toJson(writer: JsonWriter, value_: CreateRequestResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
