/*
 * Reads and writes PinPollResponse as a JSON object with keys status, session_token, user_id,
 * username, display_name and subscription_type. fromJson walks the object once. It matches each
 * key to an index in options, decodes the value with a shared string or nullable adapter, and
 * records in a bit mask which optional keys appeared. When all five optional keys appeared, the
 * plain constructor is called. Otherwise a reflected defaults constructor, cached in
 * constructorRef, receives the mask so that absent properties take their declared defaults. toJson
 * writes all six keys in a fixed order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PinPollResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PinPollResponse>() {
  /**
   * Looked up on the first object that lacks an optional key and reused after that; volatile so
   * other threads see the stored value, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<PinPollResponse>? = null

  /**
   * The order of these keys fixes the indexes that selectName returns and that fromJson switches
   * on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status", "session_token",
      "user_id", "username", "display_name", "subscription_type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "status")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "sessionToken")

  /**
   * Uses the boxed Int type so that a JSON null decodes to null instead of failing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "userId")

  override fun toString(): String = "GeneratedJsonAdapter(PinPollResponse)"

  override fun fromJson(reader: JsonReader): PinPollResponse {
    reader.beginObject()
    var status: String? = null
    var sessionToken: String? = null
    var userId: Int? = null
    var username: String? = null
    var displayName: String? = null
    var subscriptionType: String? = null
    // Starts with every bit set; keys 1 to 5 clear bits 1 to 5 when read, even when the value is
    // JSON null, while bit 0 for status is never cleared.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped, both name and value, so extra fields do not stop parsing.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
              reader)
        }
        1 -> {
          sessionToken = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          userId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          username = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          displayName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          subscriptionType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffffc1 is the mask with only bits 1 to 5 cleared, meaning every optional key was
    // present; for example, a body lacking display_name leaves bit 4 set, gives 0xffffffd1 and
    // takes the else branch.
    if (mask0 == 0xffffffc1.toInt()) {
      return PinPollResponse(
        status = status ?: throw Util.missingProperty("status", "status", reader),
        sessionToken = sessionToken,
        userId = userId,
        username = username,
        displayName = displayName,
        subscriptionType = subscriptionType
      )
    } else {
      // Some optional properties were absent: let the defaults constructor fill them in.
      val localConstructor: Constructor<PinPollResponse> = this.constructorRef ?:
          PinPollResponse::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaObjectType, String::class.java, String::class.java,
          String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The set bits of the mask tell the constructor which arguments to replace with their
      // defaults, and the trailing null fills the marker parameter; a missing status still throws
      // in this branch.
      return localConstructor.newInstance(
          status ?: throw Util.missingProperty("status", "status", reader),
          sessionToken,
          userId,
          username,
          displayName,
          subscriptionType,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PinPollResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("session_token")
    nullableStringAdapter.toJson(writer, value_.sessionToken)
    writer.name("user_id")
    nullableIntAdapter.toJson(writer, value_.userId)
    writer.name("username")
    nullableStringAdapter.toJson(writer, value_.username)
    writer.name("display_name")
    nullableStringAdapter.toJson(writer, value_.displayName)
    writer.name("subscription_type")
    nullableStringAdapter.toJson(writer, value_.subscriptionType)
    writer.endObject()
  }
}
