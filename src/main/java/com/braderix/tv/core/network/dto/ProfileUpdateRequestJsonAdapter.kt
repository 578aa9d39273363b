/*
 * Serializes ProfileUpdateRequest to and from JSON with two optional string keys, "display_name"
 * and "email". One shared nullable String adapter handles both fields. fromJson clears bit 0 or
 * bit 1 of a mask as each key is read. The mask then picks either the direct constructor or the
 * cached defaults-aware constructor, so absent fields take their declared defaults.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProfileUpdateRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProfileUpdateRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("display_name", "email")

  /**
   * Both fields are String?, so this one adapter serves both.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "displayName")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ProfileUpdateRequest").append(')') }

  @Volatile
  private var constructorRef: Constructor<ProfileUpdateRequest>? = null

  override fun fromJson(reader: JsonReader): ProfileUpdateRequest {
    var displayName: String? = null
    var email: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          displayName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          email = nullableStringAdapter.fromJson(reader)
          // Bit 1 tracks email; bit 0 tracks display_name.
          mask0 = mask0 and 0x00000002.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc has bits 0 and 1 cleared, meaning both keys were read; for input with only
    // "email", mask0 ends as 0xfffffffd, so displayName is defaulted.
    return if (mask0 == 0xfffffffc.toInt()) {
      ProfileUpdateRequest(
        displayName = displayName,
        email = email
      )
    } else {
      // Parameter order must match the declaration: displayName, email, then the mask and the
      // marker.
      val localConstructor: Constructor<ProfileUpdateRequest> = this.constructorRef ?:
          ProfileUpdateRequest::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      localConstructor.newInstance(
          displayName,
          email,
          mask0,
          null
      )
    }
  }

  override fun toJson(out: JsonWriter, value_: ProfileUpdateRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    out.beginObject()
    out.name("display_name")
    nullableStringAdapter.toJson(out, value_.displayName)
    // Both names are always written; with serializeNulls off, a null field is omitted from the
    // output rather than sent as null.
    out.name("email")
    nullableStringAdapter.toJson(out, value_.email)
    out.endObject()
  }
}
