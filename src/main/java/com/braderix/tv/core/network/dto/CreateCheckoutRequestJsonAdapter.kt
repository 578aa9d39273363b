/*
 * Converts a CreateCheckoutRequest to and from a JSON object with one required string key,
 * interval; parsing fails if interval is missing or null, and other keys are skipped.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CreateCheckoutRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CreateCheckoutRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("interval")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "interval")

  /**
   * Capacity 43 is the exact length: 21 for the prefix, 21 for the class name and 1 for the
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("CreateCheckoutRequest").append(')') }

  public override fun fromJson(reader: JsonReader): CreateCheckoutRequest {
    var interval: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for any other key; a repeated
      // interval key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> interval = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("interval",
            "interval", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CreateCheckoutRequest(
        interval = interval ?: throw Util.missingProperty("interval", "interval", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CreateCheckoutRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("interval")
    stringAdapter.toJson(writer, value_.interval)
    writer.endObject()
  }
}
