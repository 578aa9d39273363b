/*
 * Maps SetPinRequest to and from a one-key JSON object, using a String adapter for "pin" and
 * skipping any other key.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SetPinRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SetPinRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("pin")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "pin")

  override fun toString(): String = "GeneratedJsonAdapter(SetPinRequest)"

  /**
   * pin has no default, so no mask or reflective constructor is needed. An explicit null fails at
   * once through unexpectedNull, and an absent key fails after the object closes through
   * missingProperty.
   */
  override fun fromJson(reader: JsonReader): SetPinRequest {
    var pin: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> pin = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pin", "pin", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SetPinRequest(
        pin = pin ?: throw Util.missingProperty("pin", "pin", reader),
    )
  }

  /**
   * A null value throws here instead of being written as JSON null. Wrapping the adapter with
   * nullSafe() allows null to be written.
   */
  override fun toJson(writer: JsonWriter, `value`: SetPinRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pin")
    stringAdapter.toJson(writer, value.pin)
    writer.endObject()
  }
}
