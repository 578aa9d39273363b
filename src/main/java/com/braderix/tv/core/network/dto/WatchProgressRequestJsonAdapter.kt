/*
 * Converts WatchProgressRequest to and from a JSON object keyed content_id, episode_id,
 * position_seconds, duration_seconds and source. fromJson accepts the keys in any order, holds
 * their values in locals, and clears a bit in unknownMask for each of the four defaultable keys it
 * sees. With all four present it calls the constructor directly. Otherwise it calls the Kotlin
 * defaults constructor, which is looked up by reflection once and cached in constructorRef. toJson
 * writes every property back under the same keys.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

public class WatchProgressRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WatchProgressRequest>() {
  /**
   * Positions in this list are the indexes selectName returns, so they must match the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content_id", "episode_id",
      "position_seconds", "duration_seconds", "source")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "contentId")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "episodeId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "source")

  @Volatile
  private var constructorRef: Constructor<WatchProgressRequest>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("WatchProgressRequest").append(')') }

  override fun fromJson(reader: JsonReader): WatchProgressRequest {
    var contentId: Int? = null
    var episodeId: Int? = null
    var positionSeconds: Int? = 0
    var durationSeconds: Int? = 0
    var source: String? = null
    // content_id has no default, so it is tracked by this flag rather than by a mask bit, and it
    // is reported as missing at the end.
    var mask__contentId: Boolean = false
    // Bits 1 to 4 (values 2, 4, 8 and 0x10) stand for episode_id, position_seconds,
    // duration_seconds and source; a bit still set means the default is used.
    var unknownMask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          contentId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentId",
              "content_id", reader)
          mask__contentId = true
        }
        1 -> {
          // A present JSON null is kept and still clears the bit, so null is passed instead of the
          // default.
          episodeId = nullableIntAdapter.fromJson(reader)
          // Clear the bit so the default value is not applied
          unknownMask = unknownMask and 2.inv()
        }
        2 -> {
          positionSeconds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "positionSeconds", "position_seconds", reader)
          unknownMask = unknownMask and 4.inv()
        }
        3 -> {
          durationSeconds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "durationSeconds", "duration_seconds", reader)
          unknownMask = unknownMask and 8.inv()
        }
        4 -> {
          source = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("source", "source",
              reader)
          unknownMask = unknownMask and 0x10.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe1 is -1 with bits 1 to 4 cleared. Example: {"content_id":5,"position_seconds":30}
    // leaves 0xfffffffb here, so the reflective path runs.
    if (unknownMask == 0xffffffe1.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return WatchProgressRequest(
        contentId = if (mask__contentId) contentId as Int else throw
            Util.missingProperty("contentId", "content_id", reader),
        episodeId = episodeId,
        positionSeconds = positionSeconds!!,
        durationSeconds = durationSeconds!!,
        source = source!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (may be lazily created)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<WatchProgressRequest> = this.constructorRef ?:
          WatchProgressRequest::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaObjectType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The slots hold the five properties, then the mask, then a null marker; values in slots
      // whose bit is still set are ignored in favour of the defaults.
      val arguments = kotlin.arrayOfNulls<Any?>(7)
      arguments[0] = if (mask__contentId) contentId else throw Util.missingProperty("contentId",
          "content_id", reader)
      arguments[1] = episodeId
      arguments[2] = positionSeconds ?: 0
      arguments[3] = durationSeconds ?: 0
      arguments[4] = source
      arguments[5] = unknownMask
      arguments[6] = null
      return localConstructor.newInstance(*arguments)
    }
  }

  override fun toJson(writer: JsonWriter, value_: WatchProgressRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content_id")
    intAdapter.toJson(writer, value_.contentId)
    writer.name("episode_id")
    // Unless the writer serializes nulls, a null episodeId drops the episode_id entry.
    nullableIntAdapter.toJson(writer, value_.episodeId)
    writer.name("position_seconds")
    intAdapter.toJson(writer, value_.positionSeconds)
    writer.name("duration_seconds")
    intAdapter.toJson(writer, value_.durationSeconds)
    writer.name("source")
    stringAdapter.toJson(writer, value_.source)
    writer.endObject()
  }
}
