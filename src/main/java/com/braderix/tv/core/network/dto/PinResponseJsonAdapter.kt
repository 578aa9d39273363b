/*
 * Converts PinResponse to and from the JSON keys ok and has_pin, using one shared Boolean adapter.
 * fromJson clears bit 0 of a mask when ok is read and bit 1 when has_pin is read. If both were
 * seen, it calls the plain constructor. Otherwise it calls a reflected defaults constructor,
 * cached in constructorRef, which substitutes the declared defaults for absent keys. toJson writes
 * both keys.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PinResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PinResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "has_pin")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "ok")

  override fun toString(): String = "GeneratedJsonAdapter(PinResponse)"

  override fun fromJson(reader: JsonReader): PinResponse {
    // false is only a placeholder for an absent key; the mask, not this value, decides whether the
    // default is used.
    var ok: Boolean? = false
    var hasPin: Boolean? = false
    reader.beginObject()
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null is rejected rather than treated as absent, so it never falls
          // back to the default.
          ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          hasPin = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasPin", "has_pin",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means both bits were cleared, so the !! below cannot fail; for example,
    // {"has_pin":true} leaves bit 0 set, giving mask 0xfffffffe, and the defaults constructor then
    // sets ok to true.
    return if (mask0 == 0xfffffffc.toInt()) {
      PinResponse(
        ok = ok!!,
        hasPin = hasPin!!
      )
    } else {
      // Some properties were absent: let the defaults constructor fill them in.
      val localConstructor: Constructor<PinResponse> = this.constructorRef ?:
          PinResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      localConstructor.newInstance(
          ok,
          hasPin,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PinResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("has_pin")
    booleanAdapter.toJson(writer, value_.hasPin)
    writer.endObject()
  }

  /**
   * Shared cache for the defaults constructor, looked up only when the first object with a missing
   * key is parsed; volatile so the stored reference is visible across threads.
   */
  @Volatile
  private var constructorRef: Constructor<PinResponse>? = null
}
