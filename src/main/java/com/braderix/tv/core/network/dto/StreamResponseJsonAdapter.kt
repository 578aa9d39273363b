/*
 * Maps a StreamResponse to and from a JSON object with six keys. fromJson reads keys in any order
 * and skips unknown ones. For every key it reads, it clears that field's bit in mask0. When all
 * six bits are cleared it calls the constructor directly. Otherwise it calls the defaults
 * constructor through reflection, cached in constructorRef, so StreamResponse fills in the missing
 * fields. toJson writes all six keys in the order of options.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.Volatile

class StreamResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StreamResponse>() {
  /**
   * The indexes that selectName returns follow this order, and the when branches in fromJson match
   * them, so reorder both together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "type", "episodes",
      "streams", "stream_id", "error")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * The list adapters decode each element with whatever adapter Moshi provides for StreamEpisode
   * or StreamItem.
   */
  private val listOfStreamEpisodeAdapter: JsonAdapter<List<StreamEpisode>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, StreamEpisode::class.java),
      emptySet(), "episodes")

  private val listOfStreamItemAdapter: JsonAdapter<List<StreamItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, StreamItem::class.java), emptySet(),
      "streams")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "streamId")

  @Volatile
  private var constructorRef: Constructor<StreamResponse>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("StreamResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): StreamResponse {
    var title: String? = null
    var type: String? = null
    var episodes: List<StreamEpisode>? = null
    var streams: List<StreamItem>? = null
    var streamId: String? = null
    var error: String? = null
    // Bits 0 to 5 follow the order of options, and each is cleared only after its key is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // title
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
          // A JSON null for a non-null field throws instead of falling back to the default.
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          // type
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          // episodes
          episodes = listOfStreamEpisodeAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("episodes", "episodes", reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          // streams
          streams = listOfStreamItemAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("streams", "streams", reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          // stream_id
          streamId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          // error
          error = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value keeps the reader on the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 is -1 with the low six bits cleared, so every key must be present for the direct
    // call. For example, a body with only streams gives 0xfffffff7, and the reflective branch
    // supplies the default title, type, episodes, streamId and error.
    if (mask0 == 0xffffffc0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return StreamResponse(
        title = title!!,
        type = type!!,
        episodes = episodes!!,
        streams = streams!!,
        streamId = streamId,
        error = error
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<StreamResponse> = constructorRef ?:
          StreamResponse::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          List::class.java, List::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          constructorRef = it
      }
      // mask0 tells the constructor which arguments to replace with defaults; the trailing null
      // fills the marker parameter.
      return localConstructor.newInstance(
          title,
          type,
          episodes,
          streams,
          streamId,
          error,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: StreamResponse?) {
    // Null is rejected rather than written; nullSafe() is needed to write it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("episodes")
    listOfStreamEpisodeAdapter.toJson(writer, value_.episodes)
    writer.name("streams")
    listOfStreamItemAdapter.toJson(writer, value_.streams)
    writer.name("stream_id")
    nullableStringAdapter.toJson(writer, value_.streamId)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value_.error)
    writer.endObject()
  }
}
