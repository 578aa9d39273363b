/*
 * Converts between CheckoutResponse and a JSON object with checkout_url and session_id. It reads
 * the two keys in any order and writes them back in that order. Both properties are nullable, so
 * neither key is required, and an absent key or a JSON null both give null.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Reads and writes CheckoutResponse by its snake_case JSON names. An absent key takes the class default;
 * unknown keys are skipped.
 */
class CheckoutResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CheckoutResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("checkout_url", "session_id")

    /**
     * One nullable string adapter serves both keys, since both properties have the same type.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "checkoutUrl")

    override fun toString(): String = "GeneratedJsonAdapter(CheckoutResponse)"

    override fun fromJson(reader: JsonReader): CheckoutResponse {
        var checkoutUrl: String? = null
        var sessionId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys fall to -1 and are skipped. For example, {"session_id":"s","extra":1}
            // gives checkoutUrl null and sessionId "s".
            when (reader.selectName(options)) {
                0 -> checkoutUrl = nullableStringAdapter.fromJson(reader)
                1 -> sessionId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CheckoutResponse(
            checkoutUrl = checkoutUrl,
            sessionId = sessionId,
        )
    }

    /**
     * A null response throws rather than being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: CheckoutResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("checkout_url")
        nullableStringAdapter.toJson(writer, value_.checkoutUrl)
        writer.name("session_id")
        nullableStringAdapter.toJson(writer, value_.sessionId)
        writer.endObject()
    }
}
