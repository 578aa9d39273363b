/*
 * Converts SelectProfileResponse to and from a JSON object with the keys "ok" and "profile",
 * reading each value through a delegate adapter obtained from Moshi. fromJson records in a bitmask
 * which keys it saw. It then chooses between the plain constructor and a reflective one that fills
 * any omitted parameters from their Kotlin defaults. A JSON null for "ok" throws, while a null
 * "profile" is accepted. toJson always writes both keys.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SelectProfileResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SelectProfileResponse>() {
  /**
   * selectName returns positions in this list, so the order must match the when branches in
   * fromJson: 0 is "ok" and 1 is "profile".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "profile")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "ok")

  private val nullableUserProfileInfoAdapter: JsonAdapter<UserProfileInfo?> =
      moshi.adapter(UserProfileInfo::class.java, emptySet(), "profile")

  @Volatile
  private var constructorRef: Constructor<SelectProfileResponse>? = null

  override fun toString(): String = "GeneratedJsonAdapter(SelectProfileResponse)"

  override fun fromJson(reader: JsonReader): SelectProfileResponse {
    var ok: Boolean? = false
    var profile: UserProfileInfo? = null
    // Bit 0 stands for ok and bit 1 for profile. A bit is cleared when its key is read, so any bit
    // still set at the end marks a parameter to take its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          profile = nullableUserProfileInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With both keys present the mask is 0xfffffffc. With {"ok":true} alone it stays 0xfffffffd,
    // so the reflective constructor runs and profile takes its default.
    if (mask0 == 0xfffffffc.toInt()) {
      return SelectProfileResponse(
          ok = ok!!,
          profile = profile,
      )
    } else {
      // The constructor lookup is cached in constructorRef and reused on later calls. The trailing
      // int argument is the mask, and the null fills the DEFAULT_CONSTRUCTOR_MARKER slot.
      val localConstructor: Constructor<SelectProfileResponse> = this.constructorRef ?:
          SelectProfileResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          UserProfileInfo::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          ok,
          profile,
          mask0,
          null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value`: SelectProfileResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value.ok)
    writer.name("profile")
    nullableUserProfileInfoAdapter.toJson(writer, value.profile)
    writer.endObject()
  }
}
