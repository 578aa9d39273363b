/*
 * Reads and writes PortalResponse as a JSON object with one optional "portal_url" string, skipping
 * unknown keys while reading. As in the other adapters here, bit 0 of a mask records whether the
 * key appeared. That bit chooses between the primary constructor and the reflective defaults-aware
 * one, whose lookup is cached after first use.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PortalResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PortalResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("portal_url")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "portalUrl")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("PortalResponse").append(')') }

  @Volatile
  private var constructorRef: Constructor<PortalResponse>? = null

  override fun fromJson(reader: JsonReader): PortalResponse {
    var portalUrl: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Unlike required fields, an explicit null is accepted here and still counts as present,
          // so it clears bit 0.
          portalUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal to -2 only when "portal_url" was read, even if its value was null.
    return if (mask0 == 0xfffffffe.toInt()) {
      PortalResponse(
        portalUrl = portalUrl
      )
    } else {
      // The signature is the String parameter, then the int mask, then the marker type that the
      // defaults-aware constructor takes.
      val localConstructor: Constructor<PortalResponse> = this.constructorRef ?:
          PortalResponse::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      localConstructor.newInstance(
          portalUrl,
          mask0,
          null
      )
    }
  }

  override fun toJson(out: JsonWriter, value_: PortalResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    out.beginObject()
    out.name("portal_url")
    // A null URL goes to the writer as a null value; Moshi's JsonWriter drops the name and value
    // together unless serializeNulls is on.
    nullableStringAdapter.toJson(out, value_.portalUrl)
    out.endObject()
  }
}
