/*
 * Converts G10File values to and from JSON objects with the keys index, name, size and quality,
 * using delegate adapters built from the given Moshi. fromJson clears one bit in a mask for each
 * key it reads. If all four keys were read, it calls the primary constructor directly. Otherwise
 * it calls a reflective constructor that takes the mask, so constructor defaults fill the missing
 * keys. toJson always writes all four keys in a fixed order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class G10FileJsonAdapter(moshi: Moshi) : JsonAdapter<G10File>() {
    /**
     * Holds the reflective constructor after the first lookup so it is reused. Volatile makes a
     * lookup done on one thread visible to other threads; if two threads race, the lookup simply
     * runs twice.
     */
    @Volatile
    private var constructorRef: Constructor<G10File>? = null
    /**
     * The position of each name here is the index that selectName returns, and the when branches
     * below depend on that order.
     */
    private val options = JsonReader.Options.of("index", "name", "size", "quality")
    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "index")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "name")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "quality")

    override fun fromJson(reader: JsonReader): G10File {
        // Starts at 0 instead of null, so the primitive int parameter gets a non-null value when
        // index is missing.
        var index: Int? = 0
        var name: String? = null
        var size: String? = null
        var quality: String? = null
        // A bit still set marks a property missing from the JSON, left to the constructor default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            val selected = reader.selectName(options)
            // A result of -1 means the key is unknown. Skipping both the name and the value
            // ignores extra fields without failing.
            if (selected == -1) {
                reader.skipName()
                reader.skipValue()
                continue
            }
            when (selected) {
                0 -> {
                    index = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("index", "index", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    size = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("size", "size", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    // Unlike the other three keys, quality takes an explicit JSON null without
                    // throwing.
                    quality = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
            }
        }
        reader.endObject()
        // -1 with its low four bits cleared equals -16, which means every key was present. For
        // example, if quality is missing, bit 3 stays set and the mask is -8, so the reflective
        // path is taken.
        if (mask == -16) {
            return G10File(
                index = index!!,
                name = name!!,
                size = size!!,
                quality = quality,
            )
        }
        val constructor = constructorRef
            ?: G10File::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        // The mask tells the constructor which arguments to replace with defaults, and the
        // trailing null fills the marker parameter.
        return constructor.newInstance(index, name, size, quality, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: G10File?) {
        if (value == null) {
            // Null input is rejected here; nullSafe() is the wrapper that handles nulls.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("index")
        intAdapter.toJson(writer, value.index)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("size")
        stringAdapter.toJson(writer, value.size)
        writer.name("quality")
        nullableStringAdapter.toJson(writer, value.quality)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(G10File)"
}
