/*
 * Reads and writes LiveRow as a JSON object. One String adapter is shared by key, title and
 * title_fa, with separate adapters for the channel list and the int total, all taken from Moshi at
 * construction. fromJson clears a bit in a mask for each field it reads. It then uses the primary
 * constructor if all five appeared, or a cached reflective constructor that puts defaults in place
 * of the rest. toJson always writes all five fields.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LiveRowJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LiveRow>() {
    /**
     * Indices 0 to 4 map to key, title, title_fa, channels and total, matching the when branches
     * and the mask bit values 1, 2, 4, 8 and 0x10.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("key", "title", "title_fa",
            "channels", "total")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "key")

    private val listOfLiveChannelAdapter: JsonAdapter<List<LiveChannel>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, LiveChannel::class.java),
            emptySet(), "channels")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "total")

    /**
     * Looked up lazily; concurrent first calls may each look it up, and each uses the one it
     * found.
     */
    @Volatile
    private var constructorRef: Constructor<LiveRow>? = null

    override fun toString(): String = buildString(29) {
            append("GeneratedJsonAdapter(").append("LiveRow").append(')') }

    override fun fromJson(reader: JsonReader): LiveRow {
        // Placeholder for the primitive int; when total is absent its mask bit stays set and the
        // constructor replaces this 0 with the default.
        var total: Int = 0
        reader.beginObject()
        // A set bit marks a parameter that was not read and keeps its default value.
        var mask0 = -1
        var key: String? = null
        var title: String? = null
        var titleFa: String? = null
        var channels: List<LiveChannel>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Although every property has a default, an explicit JSON null for any of them
                // throws here rather than falling back to that default.
                0 -> {
                    key = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("key", "key", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    title = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("title", "title", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    titleFa = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("titleFa", "title_fa", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    channels = listOfLiveChannelAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("channels", "channels", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    total = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("total", "total", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 has every bit set except the low five, so this holds only when all five
        // fields were read, and the casts below cannot meet a null.
        if (mask0 == 0xffffffe0.toInt()) {
            return LiveRow(
                key = key as String,
                title = title as String,
                titleFa = titleFa as String,
                channels = channels as List<LiveChannel>,
                total = total
            )
        } else {
            // Example: for {"key":"news","channels":[]} the mask is -1 and ~1 and ~8 = 0xfffffff6,
            // so this path runs and the constructor fills title, titleFa and total with "", "" and
            // 0 because their bits are set. The lookup lists the five properties, an int mask and
            // a marker that is passed as null.
            val localConstructor: Constructor<LiveRow> = this.constructorRef
                    ?: LiveRow::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, List::class.java,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                key,
                title,
                titleFa,
                channels,
                total,
                mask0,
                null
            )
        }
    }

    /**
     * Every LiveRow property is non-null, so all five names and values are written on each call.
     */
    override fun toJson(writer: JsonWriter, value: LiveRow?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("key")
        stringAdapter.toJson(writer, value.key)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("title_fa")
        stringAdapter.toJson(writer, value.titleFa)
        writer.name("channels")
        listOfLiveChannelAdapter.toJson(writer, value.channels)
        writer.name("total")
        intAdapter.toJson(writer, value.total)
        writer.endObject()
    }
}
