/*
 * Converts ChannelServer objects to and from a JSON object with the keys channel_id, source, label
 * and stream_url. fromJson matches each key against a precomputed options table, reads the value
 * with an Int or String adapter from the supplied Moshi, and clears one bit in a mask per field
 * seen. If all four are present it calls the constructor directly; otherwise it builds the object
 * through a defaults constructor found by reflection and cached in constructorRef.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChannelServerJsonAdapter(moshi: Moshi) : JsonAdapter<ChannelServer>() {
    /**
     * The order of these names is the index selectName returns, so the when branches 0 to 3 in
     * fromJson must keep the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("channel_id",
	        "source",
	        "label",
	        "stream_url")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "channelId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "source")

    /**
     * Filled on the first incomplete object and reused afterwards; Volatile makes a written
     * reference visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<ChannelServer>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ChannelServer)"

    override fun fromJson(reader: JsonReader): ChannelServer {
        var channelId: Int? = 0
        var source: String? = null
        var label: String? = null
        var streamUrl: String? = null
        // Starts with every bit set; bits 0 to 3 are cleared as each key is read, so a repeated
        // key only overwrites the value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
          when (reader.selectName(options)) {
            0 -> {
              // channelId
              channelId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId",
                  "channel_id", reader)
              mask0 = mask0 and 1.inv()
            }
            1 -> {
              // source
              source = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("source",
                  "source", reader)
              mask0 = mask0 and 2.inv()
            }
            2 -> {
              // label
              label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label",
                  "label", reader)
              mask0 = mask0 and 4.inv()
            }
            3 -> {
              // streamUrl
              streamUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("streamUrl",
                  "stream_url", reader)
              mask0 = mask0 and 8.inv()
            }
            -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              // selectName leaves an unmatched name unread, so skipName above must run before
              // skipValue discards the value.
              reader.skipValue()
            }
          }
        }
        reader.endObject()
        // 0xfffffff0 means the four low bits are all cleared. For example, with no label key the
        // mask is 0xfffffff4, so the reflective branch runs with bit 2 set.
        if (mask0 == 0xfffffff0.toInt()) {
          // All parameters with reified types are present.
          return ChannelServer(
              channelId = channelId!!,
              source = source!!,
              label = label!!,
              streamUrl = streamUrl!!
          )
        } else {
          // Looks up the constructor that takes the four values plus an int mask and a marker
          // parameter, the form Kotlin emits for default arguments, where a set bit marks that
          // argument as absent.
          val localConstructor: Constructor<ChannelServer> = this.constructorRef ?:
              ChannelServer::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              String::class.java, String::class.java, String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
          return localConstructor.newInstance(
          channelId,
          source,
          label,
          streamUrl,
          mask0,
          null
          )
        }
    }

    override fun toJson(writer: JsonWriter, value: ChannelServer?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("channel_id")
        intAdapter.toJson(writer, value.channelId)
        writer.name("source")
        stringAdapter.toJson(writer, value.source)
        writer.name("label")
        stringAdapter.toJson(writer, value.label)
        writer.name("stream_url")
        stringAdapter.toJson(writer, value.streamUrl)
        writer.endObject()
    }
}
