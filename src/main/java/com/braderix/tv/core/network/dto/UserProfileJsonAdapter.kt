/*
 * Converts UserProfile to and from JSON, mapping snake_case keys to Kotlin properties through
 * child adapters from the Moshi instance. fromJson reads every key into a local variable and
 * requires id and username. max_devices is the only field it tracks in the default mask. If
 * max_devices was read, it calls the primary constructor; otherwise it uses the reflective
 * default-argument constructor cached in constructorRef. toJson writes all nine keys in
 * declaration order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserProfileJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserProfile>() {
  /**
   * Indexes 0–8 match the branches of the when in fromJson, so the two must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "username", "email",
      "display_name", "subscription_type", "subscription_expires", "max_devices", "created_at",
      "last_login")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "username")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "email")

  @Volatile
  private var constructorRef: Constructor<UserProfile>? = null

  /**
   * 33 equals the length of "GeneratedJsonAdapter(UserProfile)": 21 + 11 + 1.
   */
  override fun toString(): String = buildString(33) {
    append("GeneratedJsonAdapter(").append("UserProfile").append(')')
  }

  override fun fromJson(reader: JsonReader): UserProfile {
    var id: Int? = null
    var username: String? = null
    var email: String? = null
    var displayName: String? = null
    var subscriptionType: String? = null
    var subscriptionExpires: String? = null
    // The 0 only fills the primitive slot; when max_devices is absent, bit 6 stays set and the
    // constructor uses the declared default instead.
    var maxDevices: Int? = 0
    var createdAt: String? = null
    var lastLogin: String? = null
    // Starts at -1 with every bit set; only bit 6, for maxDevices, is ever cleared.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> username = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("username",
            "username", reader)
        // Nullable fields accept JSON null and stay null when the key is absent; the mask does not
        // track them.
        2 -> email = nullableStringAdapter.fromJson(reader)
        3 -> displayName = nullableStringAdapter.fromJson(reader)
        4 -> subscriptionType = nullableStringAdapter.fromJson(reader)
        5 -> subscriptionExpires = nullableStringAdapter.fromJson(reader)
        6 -> {
          maxDevices = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxDevices",
              "max_devices", reader)
          // Assigns instead of ANDing because this is the only tracked bit; the result equals
          // clearing bit 6 from -1.
          mask = 0xffffffbf.toInt()
        }
        7 -> createdAt = nullableStringAdapter.fromJson(reader)
        8 -> lastLogin = nullableStringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // For example, {"id":1,"username":"a","max_devices":3} ends with mask 0xffffffbf and takes
    // this branch; without max_devices the mask stays -1 and the else branch runs.
    if (mask == 0xffffffbf.toInt()) {
      return UserProfile(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        username = username ?: throw Util.missingProperty("username", "username", reader),
        email = email,
        displayName = displayName,
        subscriptionType = subscriptionType,
        subscriptionExpires = subscriptionExpires,
        maxDevices = maxDevices!!,
        createdAt = createdAt,
        lastLogin = lastLogin
      )
    } else {
      val localConstructor: Constructor<UserProfile>? = this.constructorRef
      val constructor: Constructor<UserProfile> = localConstructor ?:
          UserProfile::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, Int::class.javaPrimitiveType, String::class.java,
              String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Here the mask is always -1, so every parameter that declares a default receives it; null
      // fills the DefaultConstructorMarker slot.
      val result = constructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          username ?: throw Util.missingProperty("username", "username", reader),
          email,
          displayName,
          subscriptionType,
          subscriptionExpires,
          maxDevices,
          createdAt,
          lastLogin,
          mask,
          null)
      return result
    }
  }

  /**
   * A null value throws; wrap the adapter with nullSafe() to allow writing null.
   */
  override fun toJson(writer: JsonWriter, value_: UserProfile?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("username")
    stringAdapter.toJson(writer, value_.username)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value_.email)
    writer.name("display_name")
    nullableStringAdapter.toJson(writer, value_.displayName)
    writer.name("subscription_type")
    nullableStringAdapter.toJson(writer, value_.subscriptionType)
    writer.name("subscription_expires")
    nullableStringAdapter.toJson(writer, value_.subscriptionExpires)
    writer.name("max_devices")
    intAdapter.toJson(writer, value_.maxDevices)
    writer.name("created_at")
    nullableStringAdapter.toJson(writer, value_.createdAt)
    writer.name("last_login")
    nullableStringAdapter.toJson(writer, value_.lastLogin)
    writer.endObject()
  }
}
