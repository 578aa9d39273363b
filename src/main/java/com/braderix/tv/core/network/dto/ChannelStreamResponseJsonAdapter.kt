/*
 * Converts ChannelStreamResponse to and from JSON with six keys. fromJson treats name and
 * stream_url as required strings and throws a missing-property error if either is absent. It
 * tracks the four optional keys (logo_url, alternatives, alt_count and servers) in a bit mask. If
 * every optional key is present, the object goes straight to the constructor; otherwise creation
 * goes through a defaults constructor found by reflection and cached in constructorRef. The list
 * adapters come from the supplied Moshi.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChannelStreamResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ChannelStreamResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name",
	        "stream_url",
	        "logo_url",
	        "alternatives",
	        "alt_count",
	        "servers")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "name")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "alternatives")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "altCount")

    /**
     * Each server entry is decoded by whatever adapter Moshi supplies for ChannelServer. A JSON
     * null for the whole list is rejected below and does not become an empty list.
     */
    private val listOfChannelServerAdapter: JsonAdapter<List<ChannelServer>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ChannelServer::class.java),
            emptySet(), "servers")

    @Volatile
    private var constructorRef: Constructor<ChannelStreamResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ChannelStreamResponse)"

    override fun fromJson(reader: JsonReader): ChannelStreamResponse {
        var name: String? = null
        var streamUrl: String? = null
        var logoUrl: String? = null
        var alternatives: List<String>? = null
        // Starts at 0 so that the primitive int slot of the defaults constructor gets a value even
        // when alt_count is absent.
        var altCount: Int? = 0
        var servers: List<ChannelServer>? = null
        // Only bits 2 to 5 are ever cleared, one per optional key. Bits 0 and 1 stay set because
        // name and streamUrl have no default and are checked separately.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
          when (reader.selectName(options)) {
            0 -> {
              // name
              name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                  reader)
            }
            1 -> {
              // streamUrl
              streamUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("streamUrl",
                  "stream_url", reader)
            }
            2 -> {
              // logoUrl
              logoUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("logoUrl",
                  "logo_url", reader)
              mask0 = mask0 and 4.inv()
            }
            3 -> {
              // alternatives
              alternatives = listOfStringAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("alternatives", "alternatives", reader)
              mask0 = mask0 and 8.inv()
            }
            4 -> {
              // altCount
              altCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("altCount",
                  "alt_count", reader)
              mask0 = mask0 and 16.inv()
            }
            5 -> {
              // servers
              servers = listOfChannelServerAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("servers", "servers", reader)
              mask0 = mask0 and 32.inv()
            }
            -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
            }
          }
        }
        reader.endObject()
        // 0xffffffc3 is -1 with bits 2 to 5 (worth 60) cleared, meaning all four optional keys
        // were seen. For example, a body with only name and stream_url keeps the mask at -1, so
        // the else branch runs and the mask tells the constructor to use the declared defaults for
        // logo, lists and count.
        if (mask0 == 0xffffffc3.toInt()) {
          // All parameters with reified types are present.
          return ChannelStreamResponse(
              name = name ?: throw Util.missingProperty("name", "name", reader),
              streamUrl = streamUrl ?: throw Util.missingProperty("streamUrl", "stream_url", reader),
              logoUrl = logoUrl!!,
              alternatives = alternatives!!,
              altCount = altCount!!,
              servers = servers!!
          )
        } else {
          // The parameter types are the six declared parameters, then the int mask and the marker
          // class from Util. The constructor is looked up once and then reused from
          // constructorRef.
          val localConstructor: Constructor<ChannelStreamResponse> = this.constructorRef ?:
              ChannelStreamResponse::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType,
              List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
          // Required keys are checked here as well, so a missing name or stream_url throws even
          // when optional keys are also absent.
          return localConstructor.newInstance(
                  name ?: throw Util.missingProperty("name", "name", reader),
          streamUrl ?: throw Util.missingProperty("streamUrl", "stream_url", reader),
          logoUrl,
          alternatives,
          altCount,
          servers,
          mask0,
          null
          )
        }
    }

    /**
     * Always writes all six keys, defaults included, so the output can contain keys that the
     * parsed input left out.
     */
    override fun toJson(writer: JsonWriter, value: ChannelStreamResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("stream_url")
        stringAdapter.toJson(writer, value.streamUrl)
        writer.name("logo_url")
        stringAdapter.toJson(writer, value.logoUrl)
        writer.name("alternatives")
        listOfStringAdapter.toJson(writer, value.alternatives)
        writer.name("alt_count")
        intAdapter.toJson(writer, value.altCount)
        writer.name("servers")
        listOfChannelServerAdapter.toJson(writer, value.servers)
        writer.endObject()
    }
}
