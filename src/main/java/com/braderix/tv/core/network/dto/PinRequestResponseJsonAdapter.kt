/*
 * Converts PinRequestResponse to and from JSON with the keys pin and expires_in_seconds. fromJson
 * accepts the keys in any order and skips unknown ones. Because neither property has a default, it
 * throws if either key is missing or null. toJson writes both keys in a fixed order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PinRequestResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PinRequestResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("pin", "expires_in_seconds")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "pin")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "expiresInSeconds")

  override fun toString(): String = "GeneratedJsonAdapter(PinRequestResponse)"

  override fun fromJson(reader: JsonReader): PinRequestResponse {
    reader.beginObject()
    var pin: String? = null
    // Boxed Int? so that null can mark expires_in_seconds as not yet seen, since 0 is a valid
    // value.
    var expiresInSeconds: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          pin = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pin", "pin",
              reader)
        }
        1 -> {
          // A null result throws unexpectedNull, naming both the Kotlin property and the JSON key.
          expiresInSeconds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "expiresInSeconds", "expires_in_seconds", reader)
        }
      }
    }
    reader.endObject()
    // Each missing key throws missingProperty; pin is checked first, so when both keys are absent
    // the error names pin.
    return PinRequestResponse(
      pin = pin ?: throw Util.missingProperty("pin", "pin", reader),
      expiresInSeconds = expiresInSeconds ?: throw Util.missingProperty("expiresInSeconds",
          "expires_in_seconds", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PinRequestResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pin")
    stringAdapter.toJson(writer, value_.pin)
    writer.name("expires_in_seconds")
    intAdapter.toJson(writer, value_.expiresInSeconds)
    writer.endObject()
  }
}
