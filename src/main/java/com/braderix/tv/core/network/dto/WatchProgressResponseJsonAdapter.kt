/*
 * Converts WatchProgressResponse to and from a JSON object with position_seconds, duration_seconds
 * and completed. Because every property has a default, fromJson marks each key it reads by
 * clearing a bit in mask0. If all three keys arrived it calls the constructor directly; otherwise
 * it calls the Kotlin defaults constructor through reflection and caches it in constructorRef.
 * toJson writes all three keys.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

public class WatchProgressResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WatchProgressResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("position_seconds",
      "duration_seconds", "completed")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "positionSeconds")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "completed")

  @Volatile
  private var constructorRef: Constructor<WatchProgressResponse>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("WatchProgressResponse").append(')') }

  override fun fromJson(reader: JsonReader): WatchProgressResponse {
    // The holders start at the same values as the declared defaults (0, 0, false), but a holder is
    // used only when its matching bit is cleared.
    var positionSeconds: Int? = 0
    var durationSeconds: Int? = 0
    var completed: Boolean? = false
    // Bit 0 is for position_seconds, bit 1 for duration_seconds and bit 2 for completed; a bit
    // still set means the default is used.
    var mask0: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          positionSeconds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "positionSeconds", "position_seconds", reader)
          // Clear the bit so the default value is not applied
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          durationSeconds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "durationSeconds", "duration_seconds", reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          // A JSON null for completed throws instead of falling back to false.
          completed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("completed",
              "completed", reader)
          mask0 = mask0 and 4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 is -1 with the three low bits cleared. Example: {"completed":true} leaves mask0
    // at 0xfffffffb, so position and duration take their defaults of 0 through the reflective
    // call.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return WatchProgressResponse(
        positionSeconds = positionSeconds!!,
        durationSeconds = durationSeconds!!,
        completed = completed!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (may be lazily created)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<WatchProgressResponse> = this.constructorRef ?:
          WatchProgressResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // Three property slots, then the mask, then a null marker slot that the defaults
      // constructor's signature requires.
      val arguments = kotlin.arrayOfNulls<Any?>(5)
      arguments[0] = positionSeconds ?: 0
      arguments[1] = durationSeconds ?: 0
      arguments[2] = completed ?: false
      arguments[3] = mask0
      arguments[4] = null
      return localConstructor.newInstance(*arguments)
    }
  }

  override fun toJson(writer: JsonWriter, value_: WatchProgressResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("position_seconds")
    intAdapter.toJson(writer, value_.positionSeconds)
    writer.name("duration_seconds")
    intAdapter.toJson(writer, value_.durationSeconds)
    writer.name("completed")
    booleanAdapter.toJson(writer, value_.completed)
    writer.endObject()
  }
}
