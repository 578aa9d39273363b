/*
 * Converts KidsStatusResponse to and from JSON through Moshi, using the snake_case field names.
 * fromJson collects fields in any order into nullable locals and records in mask0 whether
 * age_group appeared. It then calls either the primary constructor or a default-argument
 * constructor found by reflection and cached in constructorRef. toJson writes all three fields
 * every time.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class KidsStatusResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<KidsStatusResponse>() {
  /**
   * selectName returns a position in this list, and the when branches in fromJson match on those
   * positions.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("has_pin", "enabled",
      "age_group")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "hasPin")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "ageGroup")

  public override fun toString(): String = "GeneratedJsonAdapter(KidsStatusResponse)"

  /**
   * Holds the synthetic default-argument constructor once it has been looked up, so later calls
   * skip getDeclaredConstructor.
   */
  @Volatile
  private var constructorRef: Constructor<KidsStatusResponse>? = null

  public override fun fromJson(reader: JsonReader): KidsStatusResponse {
    var hasPin: Boolean? = null
    var enabled: Boolean? = null
    var ageGroup: String? = null
    // Starts with every bit set. Bit 2 stands for ageGroup, the third constructor parameter, and
    // is cleared once a value is read, so a set bit means the default should be used.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for any of these non-null properties throws at once instead of falling back
        // to a default.
        0 -> hasPin = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasPin",
            "has_pin", reader)
        1 -> enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled",
            "enabled", reader)
        2 -> {
          ageGroup = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ageGroup",
              "age_group", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All defaulted properties present: use the primary constructor.
    return if (mask0 == 0xfffffffb.toInt()) {
      KidsStatusResponse(
        hasPin = hasPin ?: throw Util.missingProperty("hasPin", "has_pin", reader),
        enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
        ageGroup = ageGroup!!
      )
    } else {
      // Example: {"has_pin":true,"enabled":false} leaves mask0 at -1, so this path runs. The
      // constructor then fills ageGroup from its default and ignores the null passed for it.
      val localConstructorRef = constructorRef
      val constructor = localConstructorRef ?: KidsStatusResponse::class.java.getDeclaredConstructor(
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also {
          this.constructorRef = it
          }
      // The trailing null is the marker argument, and mask0 tells the constructor which parameters
      // take their defaults.
      constructor.newInstance(
          hasPin ?: throw Util.missingProperty("hasPin", "has_pin", reader),
          enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
          ageGroup,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: KidsStatusResponse?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("has_pin")
    booleanAdapter.toJson(writer, value_.hasPin)
    writer.name("enabled")
    booleanAdapter.toJson(writer, value_.enabled)
    writer.name("age_group")
    stringAdapter.toJson(writer, value_.ageGroup)
    writer.endObject()
  }
}
