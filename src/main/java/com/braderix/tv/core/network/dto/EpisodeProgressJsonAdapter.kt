/*
 * Converts EpisodeProgress values to and from a JSON object with snake_case keys. fromJson decodes
 * each recognized key with one of three delegate adapters. It also keeps a bit mask of which
 * defaulted fields appeared, and that mask decides between a plain constructor call and a cached
 * reflective call to the Kotlin defaults constructor. toJson writes every field back under the
 * same names.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class EpisodeProgressJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<EpisodeProgress>() {
  /**
   * The index selectName returns is the position in this list, so the when branches in fromJson
   * must follow the same order: 0 is episode_id and 4 is last_watched.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("episode_id", "position_seconds",
      "duration_seconds", "completed", "last_watched")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "episodeId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "completed")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "lastWatched")

  /**
   * Set on the first reflective construction and reused afterwards; two threads racing here only
   * repeat the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<EpisodeProgress>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("EpisodeProgress").append(')')
    }

  override fun fromJson(reader: JsonReader): EpisodeProgress {
    var episodeId: Int? = null
    // These are placeholders, not the class defaults: they keep the primitive arguments non-null
    // for the reflective call, where the constructor ignores any argument whose mask bit is still
    // set.
    var positionSeconds: Int? = 0
    var durationSeconds: Int? = 0
    var completed: Boolean? = false
    var lastWatched: String? = null
    // All bits start set, and reading a key clears that key's bit: position 0x2, duration 0x4,
    // completed 0x8, last_watched 0x10. episode_id has no bit because it has no default.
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
          episodeId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("episodeId",
              "episode_id", reader)
        }
        1 -> {
          positionSeconds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("positionSeconds",
              "position_seconds", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          durationSeconds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("durationSeconds",
              "duration_seconds", reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          completed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("completed",
              "completed", reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          // An explicit JSON null still clears bit 0x10, so null is passed on instead of the
          // parameter's default.
          lastWatched = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        else -> {  }
      }
    }
    reader.endObject()
    // 0xffffffe1 is -1 with bits 0x2 through 0x10 cleared, meaning all four defaulted keys were
    // present. For example, input holding only episode_id and completed leaves mask0 at
    // 0xfffffff7, so the reflective path fills position, duration and last_watched with their
    // defaults.
    if (mask0 == 0xffffffe1.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return EpisodeProgress(
          episodeId = episodeId ?: throw Util.missingProperty("episodeId", "episode_id", reader),
          positionSeconds = positionSeconds!!,
          durationSeconds = durationSeconds!!,
          completed = completed!!,
          lastWatched = lastWatched
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST", "RedundantSuppression")
      val localConstructor: Constructor<EpisodeProgress> = this.constructorRef ?:
          EpisodeProgress::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          episodeId ?: throw Util.missingProperty("episodeId", "episode_id", reader),
          positionSeconds as? Int
              ?: throw Util.unexpectedNull("positionSeconds", "position_seconds", reader),
          durationSeconds as? Int
              ?: throw Util.unexpectedNull("durationSeconds", "duration_seconds", reader),
          completed as? Boolean ?: throw Util.unexpectedNull("completed", "completed", reader),
          lastWatched,
          mask0,
          null
      )
    }
  }

  /**
   * Writes all five keys in a fixed order; whether a null lastWatched appears as JSON null depends
   * on the writer's null-serialization setting.
   */
  override fun toJson(writer: JsonWriter, value_: EpisodeProgress?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("episode_id")
    intAdapter.toJson(writer, value_.episodeId)
    writer.name("position_seconds")
    intAdapter.toJson(writer, value_.positionSeconds)
    writer.name("duration_seconds")
    intAdapter.toJson(writer, value_.durationSeconds)
    writer.name("completed")
    booleanAdapter.toJson(writer, value_.completed)
    writer.name("last_watched")
    nullableStringAdapter.toJson(writer, value_.lastWatched)
    writer.endObject()
  }
}
