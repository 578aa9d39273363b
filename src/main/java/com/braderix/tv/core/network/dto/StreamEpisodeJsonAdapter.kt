/*
 * Converts StreamEpisode to and from JSON objects with Moshi. fromJson reads keys in any order and
 * hands each value to a child adapter built once in the constructor. It records which keys
 * appeared in a bitmask. When every key appeared it calls the primary constructor; otherwise it
 * passes the mask to the defaults constructor so the data class supplies the missing values.
 * toJson writes all ten fields in a fixed order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class StreamEpisodeJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StreamEpisode>() {
  /**
   * Key indexes here must match the when branches in fromJson and the bit numbers in mask0:
   * reading key i clears bit i.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("season", "episode",
      "episode_name", "qualities", "subtitles", "intro_start", "intro_end", "outro_start",
      "previously_start", "previously_end")

  /**
   * One adapter serves all seven nullable Int fields.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "season")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "episodeName")

  private val listOfQualityOptionAdapter: JsonAdapter<List<QualityOption>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, QualityOption::class.java),
      emptySet(), "qualities")

  private val listOfSubtitleTrackAdapter: JsonAdapter<List<SubtitleTrack>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SubtitleTrack::class.java),
      emptySet(), "subtitles")

  @Volatile
  private var constructorRef: Constructor<StreamEpisode>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("StreamEpisode").append(')') }

  override fun fromJson(reader: JsonReader): StreamEpisode {
    reader.beginObject()
    var season: Int? = null
    var episode: Int? = null
    var episodeName: String? = null
    var qualities: List<QualityOption>? = null
    var subtitles: List<SubtitleTrack>? = null
    var introStart: Int? = null
    var introEnd: Int? = null
    var outroStart: Int? = null
    var previouslyStart: Int? = null
    var previouslyEnd: Int? = null
    // Starts with every bit set; each key read clears its bit, so any of bits 0 to 9 still set
    // marks a parameter that should take its default.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown key (-1): skip both the name and its value so the reader is positioned on the
          // next key.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A repeated key overwrites the earlier value.
          season = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x0000_0001.inv()
        }
        1 -> {
          episode = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x0000_0002.inv()
        }
        2 -> {
          // episodeName, qualities and subtitles are non-null, so an explicit JSON null throws
          // instead of falling back to the default.
          episodeName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("episodeName",
              "episode_name", reader)
          mask0 = mask0 and 0x0000_0004.inv()
        }
        3 -> {
          qualities = listOfQualityOptionAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "qualities", "qualities", reader)
          mask0 = mask0 and 0x0000_0008.inv()
        }
        4 -> {
          subtitles = listOfSubtitleTrackAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "subtitles", "subtitles", reader)
          mask0 = mask0 and 0x0000_0010.inv()
        }
        5 -> {
          introStart = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x0000_0020.inv()
        }
        6 -> {
          introEnd = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x0000_0040.inv()
        }
        7 -> {
          outroStart = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x0000_0080.inv()
        }
        8 -> {
          previouslyStart = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x0000_0100.inv()
        }
        9 -> {
          previouslyEnd = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x0000_0200.inv()
        }
      }
    }
    reader.endObject()
    // 0xFFFF_FC00 has exactly bits 0 to 9 clear, meaning all ten keys were read; the three
    // non-null bits are cleared only after a non-null assignment, so the !! below cannot fail.
    if (mask0 == 0xFFFF_FC00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return StreamEpisode(
          season = season,
          episode = episode,
          episodeName = episodeName!!,
          qualities = qualities!!,
          subtitles = subtitles!!,
          introStart = introStart,
          introEnd = introEnd,
          outroStart = outroStart,
          previouslyStart = previouslyStart,
          previouslyEnd = previouslyEnd
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<StreamEpisode> = this.constructorRef ?:
          StreamEpisode::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          Int::class.javaObjectType, String::class.java, List::class.java, List::class.java,
          Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask tells the constructor which arguments to replace: if the JSON had only season and
      // episode_name, bits 1 and 3 to 9 stay set, so episode, both lists and all markers take
      // their defaults; the trailing null fills the marker parameter.
      return localConstructor.newInstance(
          season,
          episode,
          episodeName,
          qualities,
          subtitles,
          introStart,
          introEnd,
          outroStart,
          previouslyStart,
          previouslyEnd,
          mask0,
          null
      )
    }
  }

  /**
   * Null input is rejected here rather than written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: StreamEpisode?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Fields are written in declaration order; a null Int is written as JSON null, and whether its
    // key is kept depends on the writer's serializeNulls setting.
    writer.name("season")
    nullableIntAdapter.toJson(writer, value_.season)
    writer.name("episode")
    nullableIntAdapter.toJson(writer, value_.episode)
    writer.name("episode_name")
    stringAdapter.toJson(writer, value_.episodeName)
    writer.name("qualities")
    listOfQualityOptionAdapter.toJson(writer, value_.qualities)
    writer.name("subtitles")
    listOfSubtitleTrackAdapter.toJson(writer, value_.subtitles)
    writer.name("intro_start")
    nullableIntAdapter.toJson(writer, value_.introStart)
    writer.name("intro_end")
    nullableIntAdapter.toJson(writer, value_.introEnd)
    writer.name("outro_start")
    nullableIntAdapter.toJson(writer, value_.outroStart)
    writer.name("previously_start")
    nullableIntAdapter.toJson(writer, value_.previouslyStart)
    writer.name("previously_end")
    nullableIntAdapter.toJson(writer, value_.previouslyEnd)
    writer.endObject()
  }
}
