/*
 * Reads and writes CreateProfileRequest JSON while keeping the Kotlin defaults of avatar_kind,
 * is_kids and kids_age_group. fromJson records in a bitmask which of those three keys appeared. If
 * all three appeared, it calls the normal constructor. Otherwise it calls Kotlin's
 * default-argument constructor through reflection, and the mask picks which defaults apply. That
 * constructor is looked up once and cached in constructorRef. toJson writes the fields in
 * declaration order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.Volatile

public class CreateProfileRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CreateProfileRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "avatar_id",
      "avatar_kind", "avatar_value", "is_kids", "kids_age_group")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isKids")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "kidsAgeGroup")

  /**
   * Holds the cached reflected constructor; volatile so other threads see it once it is stored.
   * Concurrent first calls may each look it up, and each gets the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<CreateProfileRequest>? = null

  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("CreateProfileRequest").append(')') }

  public override fun fromJson(reader: JsonReader): CreateProfileRequest {
    var name: String? = null
    var avatarId: String? = null
    var avatarKind: String? = null
    var avatarValue: String? = null
    var isKids: Boolean? = false
    var kidsAgeGroup: String? = null
    // Each bit stands for one constructor parameter in order, from bit 0 for name up to bit 5 for
    // kids_age_group, and a set bit means use the default. Only bits 2, 4 and 5 are ever cleared,
    // because the other parameters have no default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> avatarId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatarId",
            "avatar_id", reader)
        2 -> {
          avatarKind = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatarKind",
              "avatar_kind", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> avatarValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatarValue",
            "avatar_value", reader)
        4 -> {
          isKids = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isKids", "is_kids",
              reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          kidsAgeGroup = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffcb is -1 with bits 2, 4 and 5 cleared. It is reached only when avatar_kind, is_kids
    // and kids_age_group all appeared, so the non-null assertions below hold.
    if (mask0 == 0xffffffcb.toInt()) {
      return CreateProfileRequest(
          name = name ?: throw Util.missingProperty("name", "name", reader),
          avatarId = avatarId ?: throw Util.missingProperty("avatarId", "avatar_id", reader),
          avatarKind = avatarKind!!,
          avatarValue = avatarValue ?: throw Util.missingProperty("avatarValue", "avatar_value",
              reader),
          isKids = isKids!!,
          kidsAgeGroup = kidsAgeGroup
      )
    } else {
      // Example: a body with only name, avatar_id and avatar_value leaves mask0 at -1. The
      // constructor then receives avatarKind null, isKids false, kidsAgeGroup null and mask -1,
      // and substitutes preset, false and null.
      @Suppress("UNCHECKED_CAST")
      var localConstructorRef = this.constructorRef
      if (localConstructorRef == null) {
        localConstructorRef = CreateProfileRequest::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java, String::class.java,
            Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructorRef
      }
      // The trailing null fills the marker parameter. The required fields still throw
      // missingProperty when they are absent.
      return localConstructorRef.newInstance(
          name ?: throw Util.missingProperty("name", "name", reader),
          avatarId ?: throw Util.missingProperty("avatarId", "avatar_id", reader),
          avatarKind,
          avatarValue ?: throw Util.missingProperty("avatarValue", "avatar_value", reader),
          isKids,
          kidsAgeGroup,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: CreateProfileRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("avatar_id")
    stringAdapter.toJson(writer, value_.avatarId)
    writer.name("avatar_kind")
    stringAdapter.toJson(writer, value_.avatarKind)
    writer.name("avatar_value")
    stringAdapter.toJson(writer, value_.avatarValue)
    writer.name("is_kids")
    booleanAdapter.toJson(writer, value_.isKids)
    // A null kidsAgeGroup goes through nullableStringAdapter. Whether it is written as null or
    // dropped depends on the writer's serializeNulls setting.
    writer.name("kids_age_group")
    nullableStringAdapter.toJson(writer, value_.kidsAgeGroup)
    writer.endObject()
  }
}
