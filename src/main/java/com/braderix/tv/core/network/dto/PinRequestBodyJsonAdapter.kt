/*
 * Converts PinRequestBody to and from a JSON object with a single mac_address key. fromJson skips
 * any other keys and requires mac_address to be present and non-null, throwing otherwise. toJson
 * always writes that one key.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PinRequestBodyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PinRequestBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("mac_address")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "macAddress")

  override fun toString(): String = "GeneratedJsonAdapter(PinRequestBody)"

  override fun fromJson(reader: JsonReader): PinRequestBody {
    reader.beginObject()
    var macAddress: String? = null
    while (reader.hasNext()) {
      // selectName returns 0 for mac_address and -1 for any key not in options.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          macAddress = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("macAddress",
              "mac_address", reader)
        }
      }
    }
    reader.endObject()
    // A missing key can only be detected after the whole object has been read, so it fails here
    // rather than inside the loop.
    return PinRequestBody(
      macAddress = macAddress ?: throw Util.missingProperty("macAddress", "mac_address", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PinRequestBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mac_address")
    stringAdapter.toJson(writer, value_.macAddress)
    writer.endObject()
  }
}
