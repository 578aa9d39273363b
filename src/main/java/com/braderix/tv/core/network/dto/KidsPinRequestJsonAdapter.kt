/*
 * Reads and writes KidsPinRequest JSON, where pin is a required string and age_group is a nullable
 * string with a constructor default. fromJson uses a bitmask to track whether age_group was
 * present. It then calls either the primary constructor or a defaults constructor found by
 * reflection and cached in constructorRef.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class KidsPinRequestJsonAdapter(moshi: Moshi) : JsonAdapter<KidsPinRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("pin", "age_group")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "pin")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "ageGroup")

  @Volatile
  private var constructorRef: Constructor<KidsPinRequest>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("KidsPinRequest").append(')') }

  override fun fromJson(reader: JsonReader): KidsPinRequest {
    var pin: String? = null
    var ageGroup: String? = null
    // Only bit 1 is used, for age_group; it starts set and is cleared when the key is read, even
    // if its value is JSON null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> pin = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pin", "pin", reader)
        1 -> {
          ageGroup = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal to 0xfffffffd only if age_group was present. Example: an object holding only pin
    // leaves mask0 at -1, so the reflective path passes the set bit and the constructor's default
    // for ageGroup is used.
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return KidsPinRequest(
        pin = pin ?: throw Util.missingProperty("pin", "pin", reader),
        ageGroup = ageGroup
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<KidsPinRequest> = this.constructorRef ?:
          KidsPinRequest::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // The trailing mask and null fill the extra int and marker parameters of the signature
      // looked up above; pin is still checked for absence before the call.
      return localConstructor.newInstance(
          pin ?: throw Util.missingProperty("pin", "pin", reader),
          ageGroup,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: KidsPinRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pin")
    stringAdapter.toJson(writer, value_.pin)
    writer.name("age_group")
    nullableStringAdapter.toJson(writer, value_.ageGroup)
    writer.endObject()
  }
}
