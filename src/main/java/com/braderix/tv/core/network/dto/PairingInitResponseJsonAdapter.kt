/*
 * Converts PairingInitResponse to and from JSON with Moshi, using one nullable String adapter for
 * the three text fields and one nullable Int adapter for the two numbers. fromJson clears a mask
 * bit for each key it sees and uses the plain constructor only when all five keys appeared. toJson
 * writes all five keys in a fixed order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PairingInitResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PairingInitResponse>() {
  /**
   * Option indices 0 to 4 must stay aligned with the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("session_id", "device_code",
      "qr_url", "expires_in", "poll_interval")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "sessionId")

  /**
   * Uses the boxed Int type so that a JSON null maps to a Kotlin null instead of failing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "expiresIn")

  @Volatile
  private var constructorRef: Constructor<PairingInitResponse>? = null

  override fun toString(): String = "GeneratedJsonAdapter(PairingInitResponse)"

  override fun fromJson(reader: JsonReader): PairingInitResponse {
    var sessionId: String? = null
    var deviceCode: String? = null
    var qrUrl: String? = null
    var expiresIn: Int? = null
    var pollInterval: Int? = null
    // All bits start set; sessionId clears bit 0, and so on up to pollInterval at bit 4.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          sessionId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          deviceCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          qrUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // Explicit nulls are kept as null; no field in this class throws on null.
          expiresIn = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          pollInterval = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Extra keys are skipped along with their values.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Matches only when bits 0 to 4 are all cleared, meaning every key was present.
    if (mask0 == 0xffffffe0.toInt()) {
      return PairingInitResponse(
        sessionId = sessionId,
        deviceCode = deviceCode,
        qrUrl = qrUrl,
        expiresIn = expiresIn,
        pollInterval = pollInterval
      )
    } else {
      // Example: a reply with only session_id leaves the mask at 0xfffffffe. The cached defaults
      // constructor receives that mask and applies the null default to the four absent fields.
      val localConstructor: Constructor<PairingInitResponse> = this.constructorRef ?:
          PairingInitResponse::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Int::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      return localConstructor.newInstance(
          sessionId,
          deviceCode,
          qrUrl,
          expiresIn,
          pollInterval,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PairingInitResponse?) {
    // A null object is refused; callers that need null output must wrap the adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("session_id")
    nullableStringAdapter.toJson(writer, value_.sessionId)
    writer.name("device_code")
    nullableStringAdapter.toJson(writer, value_.deviceCode)
    writer.name("qr_url")
    nullableStringAdapter.toJson(writer, value_.qrUrl)
    writer.name("expires_in")
    nullableIntAdapter.toJson(writer, value_.expiresIn)
    writer.name("poll_interval")
    nullableIntAdapter.toJson(writer, value_.pollInterval)
    writer.endObject()
  }
}
