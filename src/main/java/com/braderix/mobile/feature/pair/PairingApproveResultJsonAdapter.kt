/*
 * Converts PairingApproveResult to and from a JSON object holding one boolean under success, read
 * and written through a primitive Boolean adapter.
 */
package com.braderix.mobile.feature.pair

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads and writes PairingApproveResult by its snake_case JSON names. An absent key takes the class default;
 * unknown keys are skipped.
 */
class PairingApproveResultJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PairingApproveResult>() {
    /**
     * Index 0 of these options is the only branch that sets success.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "success")

    override fun toString(): String = "GeneratedJsonAdapter(PairingApproveResult)"

    override fun fromJson(reader: JsonReader): PairingApproveResult {
        var success: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for success throws through Util.unexpectedNull instead of
                // falling back to false.
                0 -> success = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("success", "success", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key gives false: {} yields success = false, while {"success":true,"extra":1}
        // yields true.
        return PairingApproveResult(
            success = success ?: false,
        )
    }

    override fun toJson(writer: JsonWriter, value_: PairingApproveResult?) {
        // A null result throws before anything is written, so the writer is left untouched.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        // Writes the boolean as a literal true or false.
        booleanAdapter.toJson(writer, value_.success)
        writer.endObject()
    }
}
