/*
 * Converts ActivateProfileRequest to and from a JSON object with Moshi. fromJson accepts names in
 * any order, skips unknown ones, and records in a bit mask whether pin appeared. It then builds
 * the object either directly or through the Kotlin default-argument constructor, which it finds by
 * reflection and keeps in constructorRef. toJson writes the single pin field.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ActivateProfileRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ActivateProfileRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("pin")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "pin")

  @Volatile
  private var constructorRef: Constructor<ActivateProfileRequest>? = null

  override fun toString(): String = buildString(capacity = 44) {
      append("GeneratedJsonAdapter(").append("ActivateProfileRequest").append(')') }

  override fun fromJson(reader: JsonReader): ActivateProfileRequest {
    var pin: String? = null
    // All bits start set. Reading pin clears bit 0, so a bit that is still set tells the
    // constructor to use that property's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          pin = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The plain constructor is called only when pin was present, which turns -1 into 0xfffffffe.
    // Otherwise the mask is passed on so that pin takes its declared default.
    return if (mask0 == 0xfffffffe.toInt()) {
      ActivateProfileRequest(
        pin = pin,
      )
    } else {
      val constructorRef = this.constructorRef ?:
          ActivateProfileRequest::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      constructorRef.newInstance(
          pin,
          mask0,
          null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ActivateProfileRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pin")
    nullableStringAdapter.toJson(writer, value_.pin)
    writer.endObject()
  }
}
