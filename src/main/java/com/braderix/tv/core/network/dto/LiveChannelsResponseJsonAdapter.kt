/*
 * Reads and writes LiveChannelsResponse as a JSON object keyed by name. It passes the channel list
 * and each optional count to adapters that it gets from the given Moshi once, at construction.
 * fromJson records in a bit mask which optional fields appeared. It then calls the primary
 * constructor if all three were present, or else a reflective default-filling constructor that it
 * looks up once and caches. toJson writes all four names in a fixed order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LiveChannelsResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LiveChannelsResponse>() {
    /**
     * Selection indices follow this order: 0 channels, 1 total, 2 limit, 3 offset, and the when
     * branches in fromJson depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("channels", "total", "limit",
            "offset")

    private val listOfLiveChannelAdapter: JsonAdapter<List<LiveChannel>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, LiveChannel::class.java),
            emptySet(), "channels")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "total")

    /**
     * Looked up lazily; concurrent first calls may each look it up, and each uses the one it
     * found.
     */
    @Volatile
    private var constructorRef: Constructor<LiveChannelsResponse>? = null

    /**
     * The capacity of 42 equals the length of the resulting text.
     */
    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("LiveChannelsResponse").append(')') }

    override fun fromJson(reader: JsonReader): LiveChannelsResponse {
        var channels: List<LiveChannel>? = null
        var total: Int? = null
        var limit: Int? = null
        var offset: Int? = null
        // A set bit marks a parameter that was not read and keeps its default value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // channels has no default, so no mask bit is cleared for it; an explicit JSON null
                // fails here, while an absent field fails after the loop.
                0 -> channels = listOfLiveChannelAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("channels", "channels", reader)
                1 -> {
                    total = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    limit = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    offset = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This holds when bits 1 to 3 are cleared and every other bit is still set, meaning total,
        // limit and offset were all read; bit 0 for channels is never cleared. If only channels
        // and total were sent, the mask is -1 and ~2 = 0xfffffffd, so the else branch runs.
        if (mask0 == 0xfffffff1.toInt()) {
            return LiveChannelsResponse(
                channels = channels ?: throw Util.missingProperty("channels", "channels", reader),
                total = total,
                limit = limit,
                offset = offset
            )
        } else {
            // The lookup matches the Kotlin default-argument constructor: the four properties, an
            // int mask whose set bits select defaults, and a marker parameter that is passed as
            // null.
            val localConstructor: Constructor<LiveChannelsResponse> = this.constructorRef
                    ?: LiveChannelsResponse::class.java.getDeclaredConstructor(List::class.java,
                    Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            return localConstructor.newInstance(
                channels ?: throw Util.missingProperty("channels", "channels", reader),
                total,
                limit,
                offset,
                mask0,
                null
            )
        }
    }

    /**
     * Every name is always written; whether a null count appears as JSON null depends on the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: LiveChannelsResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("channels")
        listOfLiveChannelAdapter.toJson(writer, value.channels)
        writer.name("total")
        nullableIntAdapter.toJson(writer, value.total)
        writer.name("limit")
        nullableIntAdapter.toJson(writer, value.limit)
        writer.name("offset")
        nullableIntAdapter.toJson(writer, value.offset)
        writer.endObject()
    }
}
