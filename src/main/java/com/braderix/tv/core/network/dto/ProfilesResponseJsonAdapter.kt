/*
 * Converts ProfilesResponse to and from JSON using three delegate adapters, one each for the
 * profile list, the optional active id and the required limit. fromJson clears bits 0, 1 and 2 as
 * "profiles", "active_profile_id" and "max_profiles" are read, and skips unknown keys. A full mask
 * means all three keys were present and the direct constructor is used. Otherwise the cached
 * defaults-aware constructor fills in the missing fields. toJson always writes the three names in
 * a fixed order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProfilesResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProfilesResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("profiles", "active_profile_id",
      "max_profiles")

  private val listOfUserProfileInfoAdapter: JsonAdapter<List<UserProfileInfo>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UserProfileInfo::class.java),
      emptySet(), "profiles")

  /**
   * Uses the boxed Integer type, so a JSON null reads as null instead of failing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "activeProfileId")

  /**
   * Maps to the primitive int, so a JSON null is rejected.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "maxProfiles")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ProfilesResponse").append(')') }

  @Volatile
  private var constructorRef: Constructor<ProfilesResponse>? = null

  override fun fromJson(reader: JsonReader): ProfilesResponse {
    var profiles: List<UserProfileInfo>? = null
    var activeProfileId: Int? = null
    // When "max_profiles" is absent, this 0 is passed but ignored: bit 2 stays set, so the
    // constructor uses the declared default of 5.
    var maxProfiles: Int? = 0
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null list throws; only a missing "profiles" key falls back to the
          // empty-list default.
          profiles = listOfUserProfileInfoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("profiles", "profiles", reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          activeProfileId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          // A null here throws, naming both the Kotlin property and the JSON key in the error.
          maxProfiles = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxProfiles",
              "max_profiles", reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 clears bits 0 to 2, so all three keys were read; with only "profiles" and
    // "max_profiles" present, mask0 is 0xfffffffa and activeProfileId is defaulted to null.
    return if (mask0 == 0xfffffff8.toInt()) {
      ProfilesResponse(
        profiles = profiles as List<UserProfileInfo>,
        activeProfileId = activeProfileId,
        maxProfiles = maxProfiles as Int
      )
    } else {
      // The parameter types follow the declaration: List, boxed Integer for the nullable id,
      // primitive int for the limit, then the int mask and the marker.
      val localConstructor: Constructor<ProfilesResponse> = this.constructorRef ?:
          ProfilesResponse::class.java.getDeclaredConstructor(List::class.java,
          Int::class.javaObjectType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // Here maxProfiles is never null, because it is either 0 from the start or a value the int
      // adapter accepted, so it unboxes into the primitive parameter.
      localConstructor.newInstance(
          profiles,
          activeProfileId,
          maxProfiles,
          mask0,
          null
      )
    }
  }

  override fun toJson(out: JsonWriter, value_: ProfilesResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    out.beginObject()
    out.name("profiles")
    listOfUserProfileInfoAdapter.toJson(out, value_.profiles)
    out.name("active_profile_id")
    // A null active id goes to the writer as null; whether the key appears depends on the writer's
    // serializeNulls setting.
    nullableIntAdapter.toJson(out, value_.activeProfileId)
    out.name("max_profiles")
    intAdapter.toJson(out, value_.maxProfiles)
    out.endObject()
  }
}
