/*
 * Reads and writes ActivateProfileResponse as a JSON object with Moshi, handing each property to
 * an adapter that is looked up once at construction. fromJson records in mask0 which of the three
 * properties were present. If all were, it calls the primary constructor. If any were absent, it
 * calls the reflected default-argument constructor cached in constructorRef, so absent properties
 * get their declared defaults.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ActivateProfileResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ActivateProfileResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "token", "profile")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "ok")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "token")

  private val nullableUserProfileInfoAdapter: JsonAdapter<UserProfileInfo?> =
      moshi.adapter(UserProfileInfo::class.java, emptySet(), "profile")

  @Volatile
  private var constructorRef: Constructor<ActivateProfileResponse>? = null

  override fun toString(): String = buildString(capacity = 45) {
      append("GeneratedJsonAdapter(").append("ActivateProfileResponse").append(')') }

  override fun fromJson(reader: JsonReader): ActivateProfileResponse {
    // false is only a placeholder. If "ok" never appears, its bit stays set and the constructor
    // substitutes the default true, so {"token":"t"} yields ok = true.
    var ok: Boolean = false
    var token: String? = null
    var profile: UserProfileInfo? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for ok is rejected. A null for token or profile is kept and
          // still counts as present.
          ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          token = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          profile = nullableUserProfileInfoAdapter.fromJson(reader)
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
    // 0xfffffff8 means bits 0 to 2 were all cleared, that is, ok, token and profile all appeared.
    return if (mask0 == 0xfffffff8.toInt()) {
      ActivateProfileResponse(
        ok = ok,
        token = token,
        profile = profile,
      )
    } else {
      val constructorRef = this.constructorRef ?:
          ActivateProfileResponse::class.java.getDeclaredConstructor(Boolean::class.java,
          String::class.java, UserProfileInfo::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      constructorRef.newInstance(
          ok,
          token,
          profile,
          mask0,
          null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ActivateProfileResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("token")
    nullableStringAdapter.toJson(writer, value_.token)
    writer.name("profile")
    nullableUserProfileInfoAdapter.toJson(writer, value_.profile)
    writer.endObject()
  }
}
