/*
 * Converts UserProfileInfo to and from JSON objects with snake_case keys, using child adapters
 * taken from the Moshi instance. fromJson reads the object once and matches each key against a
 * fixed options table. It records which defaultable fields appeared by clearing bits in an int
 * mask. If all of them appeared, it calls the primary constructor directly; otherwise it calls the
 * Kotlin default-argument constructor through reflection and caches that Constructor in a volatile
 * field for later calls. toJson writes every field back in a fixed order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserProfileInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserProfileInfo>() {
  /**
   * Option indexes 0–9 are the branch numbers in fromJson's when, so reordering this list means
   * renumbering those branches and their mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "avatar_id",
      "avatar_kind", "avatar_value", "avatar_url", "is_kids", "kids_age_group", "has_pin", "is_owner")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "avatarKind")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isKids")

  @Volatile
  private var constructorRef: Constructor<UserProfileInfo>? = null

  /**
   * 37 is the exact length of "GeneratedJsonAdapter(UserProfileInfo)": 21 + 15 + 1.
   */
  override fun toString(): String = buildString(37) {
    append("GeneratedJsonAdapter(").append("UserProfileInfo").append(')')
  }

  override fun fromJson(reader: JsonReader): UserProfileInfo {
    var id: Int? = null
    var name: String? = null
    var avatarId: String? = null
    var avatarKind: String? = null
    var avatarValue: String? = null
    var avatarUrl: String? = null
    // The false starting values are placeholders for primitive slots; if a key is absent, its mask
    // bit stays set and the default constructor uses the declared default instead.
    var isKids: Boolean? = false
    var kidsAgeGroup: String? = null
    var hasPin: Boolean? = false
    var isOwner: Boolean? = false
    // A set bit n means constructor parameter n was not seen; bits 2–9 belong to avatarId through
    // isOwner, while id and name are required and never tracked.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of a matching key, or -1, in which case the unknown key and
      // its whole value are skipped.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null for a non-null field throws here, while an absent key is caught
        // after the loop by missingProperty.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> {
          avatarId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatarId",
              "avatar_id", reader)
          // Clears bit 2 for avatarId; each following branch clears the next bit, up to bit 9 for
          // isOwner.
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          avatarKind = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          avatarValue = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          avatarUrl = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          isKids = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isKids", "is_kids",
              reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          kidsAgeGroup = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kidsAgeGroup",
              "kids_age_group", reader)
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          hasPin = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasPin", "has_pin",
              reader)
          mask = mask and 0xfffffeff.toInt()
        }
        9 -> {
          isOwner = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isOwner",
              "is_owner", reader)
          mask = mask and 0xfffffdff.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffc03 has bits 2–9 all clear, so every defaultable key was read with a non-null value
    // and the !! below cannot fail.
    if (mask == 0xfffffc03.toInt()) {
      return UserProfileInfo(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        avatarId = avatarId!!,
        avatarKind = avatarKind,
        avatarValue = avatarValue,
        avatarUrl = avatarUrl,
        isKids = isKids!!,
        kidsAgeGroup = kidsAgeGroup!!,
        hasPin = hasPin!!,
        isOwner = isOwner!!
      )
    } else {
      // For example, an object with only id, name and avatar_id leaves the mask at 0xfffffffb, so
      // this path runs and parameters 3–9 take their declared defaults.
      val localConstructor: Constructor<UserProfileInfo>? = this.constructorRef
      val constructor: Constructor<UserProfileInfo> = localConstructor ?:
          UserProfileInfo::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, Boolean::class.javaPrimitiveType, String::class.java,
              Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // Arguments follow the synthetic constructor's order: the ten fields, then the mask, then
      // null for the DefaultConstructorMarker slot.
      val result = constructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          avatarId,
          avatarKind,
          avatarValue,
          avatarUrl,
          isKids,
          kidsAgeGroup,
          hasPin,
          isOwner,
          mask,
          null)
      return result
    }
  }

  /**
   * A null value is rejected; callers that need to write null must wrap the adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: UserProfileInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("avatar_id")
    stringAdapter.toJson(writer, value_.avatarId)
    writer.name("avatar_kind")
    nullableStringAdapter.toJson(writer, value_.avatarKind)
    writer.name("avatar_value")
    nullableStringAdapter.toJson(writer, value_.avatarValue)
    writer.name("avatar_url")
    nullableStringAdapter.toJson(writer, value_.avatarUrl)
    writer.name("is_kids")
    booleanAdapter.toJson(writer, value_.isKids)
    writer.name("kids_age_group")
    stringAdapter.toJson(writer, value_.kidsAgeGroup)
    writer.name("has_pin")
    booleanAdapter.toJson(writer, value_.hasPin)
    writer.name("is_owner")
    booleanAdapter.toJson(writer, value_.isOwner)
    writer.endObject()
  }
}
