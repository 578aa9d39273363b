/*
 * Serializes KidsAgeGroupRequest as an object with age_group and pin, two required strings that
 * share one String adapter from Moshi.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class KidsAgeGroupRequestJsonAdapter(moshi: Moshi) : JsonAdapter<KidsAgeGroupRequest>() {
  /**
   * Index 0 is age_group and index 1 is pin in the when of fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("age_group", "pin")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "ageGroup")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("KidsAgeGroupRequest").append(')') }

  override fun fromJson(reader: JsonReader): KidsAgeGroupRequest {
    var ageGroup: String? = null
    var pin: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> ageGroup = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ageGroup",
            "age_group", reader)
        // Both fields reject an explicit JSON null at once, naming the Kotlin property and the
        // JSON key in the error.
        1 -> pin = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pin", "pin", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are detected only here, after the whole object is consumed; age_group is
    // checked before pin, so when both are absent the error names age_group.
    return KidsAgeGroupRequest(
        ageGroup = ageGroup ?: throw Util.missingProperty("ageGroup", "age_group", reader),
        pin = pin ?: throw Util.missingProperty("pin", "pin", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: KidsAgeGroupRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are always written in this order, whatever order they were read in.
    writer.beginObject()
    writer.name("age_group")
    stringAdapter.toJson(writer, value_.ageGroup)
    writer.name("pin")
    stringAdapter.toJson(writer, value_.pin)
    writer.endObject()
  }
}
