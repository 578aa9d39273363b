package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Converts AvatarInfo to and from a JSON object keyed id, label, color and url. fromJson reads
 * keys in any order, skips unknown ones, and tracks in a bit mask which of the three defaulted
 * keys appeared. If all three appeared, it builds the object through the primary constructor.
 * Otherwise it passes the mask to the cached reflective defaults constructor, which fills the
 * missing fields. toJson always writes all four keys in a fixed order.
 */
class AvatarInfoJsonAdapter(moshi: Moshi) : JsonAdapter<AvatarInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "label",
        "color", "url")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "url")

    @Volatile
    private var constructorRef: Constructor<AvatarInfo>? = null

    public override fun toString(): String = buildString(32) {
            append("GeneratedJsonAdapter(").append("AvatarInfo").append(')') }

    public override fun fromJson(reader: JsonReader): AvatarInfo {
        var id: String? = null
        var label: String? = null
        var color: String? = null
        var url: String? = null
        // Bits 0x2, 0x4 and 0x8 track label, color and url, and each is cleared when its key is
        // read.
        var _mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // id has no default, so it has no mask bit, and its absence throws
                    // missingProperty after the object ends.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }
                1 -> {
                    label = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("label", "label", reader)
                    _mask0 = _mask0 and 0x2.inv()
                }
                2 -> {
                    color = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("color", "color", reader)
                    _mask0 = _mask0 and 0x4.inv()
                }
                3 -> {
                    // A JSON null is accepted and still clears the bit, which gives the same null
                    // the default would.
                    url = nullableStringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x8.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff1 means all three optional keys were read, so label!! and color!! cannot throw
        // and no default is needed.
        if (_mask0 == 0xfffffff1.toInt()) {
            return AvatarInfo(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                label = label!!,
                color = color!!,
                url = url
            )
        }
        val localConstructor: Constructor<AvatarInfo> = this.constructorRef ?:
                AvatarInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Example: a body with only id and label leaves the mask at 0xfffffffd, so color becomes
        // "#E65100" and url becomes null.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            label,
            color,
            url,
            _mask0,
            null
        )
    }

    public override fun toJson(writer: JsonWriter, value_: AvatarInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("label")
        stringAdapter.toJson(writer, value_.label)
        writer.name("color")
        stringAdapter.toJson(writer, value_.color)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
