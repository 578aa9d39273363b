/*
 * Moshi adapter that converts G10StreamResponse to and from a JSON object with url, b2_url,
 * quality and size keys. url is required and non-null. The other three have defaults, so fromJson
 * tracks in mask0 which of them appeared. It then calls either the constructor directly or the
 * cached, reflected default-argument constructor. toJson writes all four keys in declaration
 * order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class G10StreamResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<G10StreamResponse>() {
    /**
     * The index order (0 url, 1 b2_url, 2 quality, 3 size) is what the when branches in fromJson
     * dispatch on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "b2_url", "quality",
        "size")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "url")

    /**
     * Shared by b2_url and quality, whose JSON nulls are stored as is; a null read through
     * stringAdapter is instead rejected by its caller.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "b2Url")

    @Volatile
    private var constructorRef: Constructor<G10StreamResponse>? = null

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("G10StreamResponse").append(')') }

    override fun fromJson(reader: JsonReader): G10StreamResponse {
        var url: String? = null
        var b2Url: String? = null
        var quality: String? = null
        var size: String? = null
        // Bit set for each defaulted parameter that was absent from the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
                1 -> {
                    // A JSON null still clears bit 1, so null is passed explicitly; it equals the
                    // declared default anyway.
                    b2Url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    quality = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    size = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff1 has bits 1, 2 and 3 cleared, meaning b2_url, quality and size all appeared;
        // size is then non-null because its branch rejects null.
        if (mask0 == 0xfffffff1.toInt()) {
            // Every defaulted parameter is present, so the constructor can be called directly.
            return G10StreamResponse(
                url = url ?: throw Util.missingProperty("url", "url", reader),
                b2Url = b2Url,
                quality = quality,
                size = size as String,
            )
        } else {
            // For example, JSON with only url and size clears just bit 3 and gives mask
            // 0xfffffff7. Bits 1 and 2 stay set, so the constructor substitutes null defaults for
            // b2Url and quality. A missing url still throws missingProperty before the call.
            val localConstructor: Constructor<G10StreamResponse> = this.constructorRef
                ?: G10StreamResponse::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                        String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            return localConstructor.newInstance(
                url ?: throw Util.missingProperty("url", "url", reader),
                b2Url,
                quality,
                size,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: G10StreamResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("b2_url")
        nullableStringAdapter.toJson(writer, value_.b2Url)
        writer.name("quality")
        nullableStringAdapter.toJson(writer, value_.quality)
        writer.name("size")
        stringAdapter.toJson(writer, value_.size)
        writer.endObject()
    }
}
