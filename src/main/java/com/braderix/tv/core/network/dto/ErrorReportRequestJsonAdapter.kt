/*
 * Converts ErrorReportRequest values to and from a JSON object. fromJson reads known keys through
 * string, map and nullable-string delegates and skips unknown ones. Along the way it tracks which
 * defaulted parameters were present in a bit mask. If all of them were present it calls the
 * constructor directly; otherwise it calls the Kotlin defaults constructor by reflection, which it
 * looks up once and caches in a volatile field. toJson writes all six properties under their
 * snake_case names.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ErrorReportRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ErrorReportRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("platform", "app_version",
      "error_code", "message", "context", "session_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "platform")

  /**
   * Values inside context decode through Moshi's handling of Any: nested objects become maps,
   * arrays become lists, and numbers become Double.
   */
  private val mapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      Any::class.java), emptySet(), "context")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "sessionId")

  @Volatile
  private var constructorRef: Constructor<ErrorReportRequest>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ErrorReportRequest").append(')')
    }

  override fun fromJson(reader: JsonReader): ErrorReportRequest {
    var platform: String? = null
    var appVersion: String? = null
    var errorCode: String? = null
    var message: String? = null
    var context: Map<String, Any?>? = null
    var sessionId: String? = null
    // Reading a key clears its bit: platform 0x1, message 0x8, context 0x10, session_id 0x20.
    // app_version and error_code have no defaults, so bits 0x2 and 0x4 always stay set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          platform = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("platform", "platform",
              reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          appVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appVersion",
              "app_version", reader)
        }
        2 -> {
          errorCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errorCode",
              "error_code", reader)
        }
        3 -> {
          message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message",
              reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          // A JSON null for context throws here instead of falling back to the empty-map default.
          context = mapOfStringNullableAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "context", "context", reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          // An explicit null clears bit 0x20, so null is passed through rather than the default.
          sessionId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        else -> {  }
      }
    }
    reader.endObject()
    // 0xffffffc6 has exactly the four defaulted bits cleared. For example, input with only
    // app_version and error_code leaves mask0 at -1, so the reflective path runs. The result gets
    // platform "android_tv", message "", an empty context and a null sessionId.
    if (mask0 == 0xffffffc6.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ErrorReportRequest(
          platform = platform as String,
          appVersion = appVersion ?: throw Util.missingProperty("appVersion", "app_version", reader),
          errorCode = errorCode ?: throw Util.missingProperty("errorCode", "error_code", reader),
          message = message as String,
          context = context as Map<String, Any?>,
          sessionId = sessionId
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST", "RedundantSuppression")
      val localConstructor: Constructor<ErrorReportRequest> = this.constructorRef ?:
          ErrorReportRequest::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, MutableMap::class.java,
          String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // platform, message and context may still be null here. The constructor discards them in
      // favour of their defaults because their bits remain set, while missing required keys throw
      // missingProperty.
      return localConstructor.newInstance(
          platform,
          appVersion ?: throw Util.missingProperty("appVersion", "app_version", reader),
          errorCode ?: throw Util.missingProperty("errorCode", "error_code", reader),
          message,
          context,
          sessionId,
          mask0,
          null
      )
    }
  }

  /**
   * Writes every key on each call, including platform and message when they still hold their
   * default values.
   */
  override fun toJson(writer: JsonWriter, value_: ErrorReportRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("platform")
    stringAdapter.toJson(writer, value_.platform)
    writer.name("app_version")
    stringAdapter.toJson(writer, value_.appVersion)
    writer.name("error_code")
    stringAdapter.toJson(writer, value_.errorCode)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("context")
    mapOfStringNullableAnyAdapter.toJson(writer, value_.context)
    writer.name("session_id")
    nullableStringAdapter.toJson(writer, value_.sessionId)
    writer.endObject()
  }
}
