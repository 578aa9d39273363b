/*
 * Converts PairingApproveBody to and from a JSON object with keys session_id and device_code, both
 * handled by one nullable String adapter. fromJson accepts the keys in any order, and toJson
 * always writes both keys in a fixed order.
 */
package com.braderix.mobile.feature.pair

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Reads and writes PairingApproveBody by its snake_case JSON names. An absent key takes the class default;
 * unknown keys are skipped.
 */
class PairingApproveBodyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PairingApproveBody>() {
    /**
     * Order matters: selectName returns 0 for session_id and 1 for device_code, matching the when
     * branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("session_id", "device_code")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "sessionId")

    override fun toString(): String = "GeneratedJsonAdapter(PairingApproveBody)"

    override fun fromJson(reader: JsonReader): PairingApproveBody {
        var sessionId: String? = null
        var deviceCode: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here is accepted and leaves sessionId null, the same as when the key
                // is absent.
                0 -> sessionId = nullableStringAdapter.fromJson(reader)
                1 -> deviceCode = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // For an unknown key, skipName and then skipValue drop both the name and its
                    // value, so the loop moves on to the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PairingApproveBody(
            sessionId = sessionId,
            deviceCode = deviceCode,
        )
    }

    override fun toJson(writer: JsonWriter, value_: PairingApproveBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("session_id")
        nullableStringAdapter.toJson(writer, value_.sessionId)
        writer.name("device_code")
        nullableStringAdapter.toJson(writer, value_.deviceCode)
        writer.endObject()
    }
}
