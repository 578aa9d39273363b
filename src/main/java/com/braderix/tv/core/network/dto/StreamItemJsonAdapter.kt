/*
 * Maps a StreamItem to and from a JSON object with the keys url, quality, season, episode and
 * episode_name. fromJson reads keys in any order and skips unknown ones. For each defaulted field
 * it finds, it clears that field's bit in mask0. The final mask picks either a plain constructor
 * call or a reflective call to the defaults constructor, which is cached in constructorRef. toJson
 * writes all five keys in a fixed order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.Volatile

class StreamItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StreamItem>() {
  /**
   * The order of these names sets the indexes that selectName returns, and the when branches in
   * fromJson depend on them, so reorder both together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url", "quality", "season",
      "episode", "episode_name")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "quality")

  /**
   * season and episode share this adapter, and it returns null for a JSON null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "season")

  /**
   * Holds the defaults constructor after its first lookup; volatile lets other threads see the
   * stored reference, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<StreamItem>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("StreamItem").append(')')
    }

  override fun fromJson(reader: JsonReader): StreamItem {
    var url: String? = null
    var quality: String? = null
    var season: Int? = null
    var episode: Int? = null
    var episodeName: String? = null
    // All bits start set; bits 1 to 4 stand for quality, season, episode and episode_name. url has
    // no bit because it has no default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // url
          url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        }
        1 -> {
          // quality
          quality = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          // season
          season = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          // episode
          episode = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          // episode_name
          episodeName = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("episodeName", "episode_name", reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe1 is -1 with bits 1 to 4 cleared, so the direct call runs only when all four
    // defaulted keys were read. For example, a payload without episode_name leaves mask0 at
    // 0xfffffff1.
    if (mask0 == 0xffffffe1.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return StreamItem(
        url = url ?: throw Util.missingProperty("url", "url", reader),
        quality = quality,
        season = season,
        episode = episode,
        episodeName = episodeName!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<StreamItem> = constructorRef ?:
          StreamItem::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaObjectType, Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          constructorRef = it
      }
      // Parameters whose bit is still set get StreamItem's declared defaults; the trailing null
      // fills the marker parameter. A missing url throws on either path.
      return localConstructor.newInstance(
          url ?: throw Util.missingProperty("url", "url", reader),
          quality,
          season,
          episode,
          episodeName,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: StreamItem?) {
    // Null is rejected rather than written; callers who want null output must wrap the adapter
    // with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("quality")
    nullableStringAdapter.toJson(writer, value_.quality)
    writer.name("season")
    nullableIntAdapter.toJson(writer, value_.season)
    writer.name("episode")
    nullableIntAdapter.toJson(writer, value_.episode)
    writer.name("episode_name")
    stringAdapter.toJson(writer, value_.episodeName)
    writer.endObject()
  }
}
