/*
 * Reads and writes OkResponse, where ok is required and may not be null, and message and
 * new_stream_url are optional and may be null. fromJson collects the values and clears one mask
 * bit for each optional key it sees. When both optional keys were present it calls the primary
 * constructor; otherwise it calls the cached default-arguments constructor with the mask. toJson
 * writes ok, message and new_stream_url in that order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OkResponseJsonAdapter(
    moshi: Moshi,
): JsonAdapter<OkResponse>() {
    /**
     * selectName returns index 0 for ok, 1 for message and 2 for new_stream_url.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ok", "message", "new_stream_url")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "ok")

    /**
     * This adapter is shared by message and new_stream_url, and unlike booleanAdapter it accepts
     * an explicit JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "message")

    @Volatile
    private var constructorRef: Constructor<OkResponse>? = null

    override fun fromJson(reader: JsonReader): OkResponse {
        var ok: Boolean? = null
        var message: String? = null
        var newStreamUrl: String? = null
        // Bit 2 stays set while message is absent and bit 4 while new_stream_url is absent, and ok
        // has no bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // ok non-null Boolean
                    val boolOk = booleanAdapter.fromJson(reader)
                    // An explicit null for ok throws here, while a missing ok is caught after the
                    // loop by missingProperty.
                    if (boolOk != null) {
                        ok = boolOk
                    } else throw Util.unexpectedNull("ok", "ok", reader)
                }
                1 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    newStreamUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF9 is -1 with bits 2 and 4 cleared.
        // {"ok":true,"message":null,"new_stream_url":"x"} takes this branch, while {"ok":true}
        // leaves the mask at -1 and goes to the reflective constructor.
        if (mask0 == 0xFFFFFFF9.toInt()) {
            // All defaulted properties are present — invoke the primary constructor directly
            if (ok != null) {
                return OkResponse(
                    ok = ok,
                    message = message,
                    newStreamUrl = newStreamUrl
                )
            } else throw Util.missingProperty("ok", "ok", reader)
        }
        // The constructor is looked up as Boolean, two Strings, the Int mask and the marker. The
        // mask lets the constructor put defaults in place of the missing optional values.
        @Suppress("UNCHECKED_CAST")
        val constructor = constructorRef ?: OkResponse::class.java.getDeclaredConstructor(
            Boolean::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // ok is checked again here because the direct path is skipped whenever an optional key is
        // missing.
        return if (ok != null) {
            constructor.newInstance(ok!!, message, newStreamUrl, mask0, null)
        } else throw Util.missingProperty("ok", "ok", reader)
    }

    override fun toJson(writer: JsonWriter, value_: OkResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("new_stream_url")
        nullableStringAdapter.toJson(writer, value_.newStreamUrl)
        writer.endObject()
    }

    /**
     * 32 is the exact length of the result: 21 + 10 + 1 characters.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("OkResponse").append(')')
    }
}
