/*
 * Reads and writes SeriesProgressResponse as a JSON object with the keys "content_id", "source"
 * and "episodes", using one delegate adapter per field type from Moshi. fromJson skips unknown
 * keys and rejects an explicit null for any of the three fields. It records which keys it saw in
 * mask0. toJson writes all three keys every time.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SeriesProgressResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SeriesProgressResponse>() {
  /**
   * selectName returns these positions, so this order must stay in step with the branches 0, 1 and
   * 2 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content_id", "source", "episodes")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "contentId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "source")

  /**
   * The delegate is requested for the parameterized List<EpisodeProgress> type, so element
   * conversion goes to the EpisodeProgress adapter.
   */
  private val listOfEpisodeProgressAdapter: JsonAdapter<List<EpisodeProgress>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, EpisodeProgress::class.java),
      emptySet(), "episodes")

  /**
   * The reflective lookup of the defaults constructor is stored here after its first use and
   * reused by later fromJson calls.
   */
  @Volatile
  private var constructorRef: Constructor<SeriesProgressResponse>? = null

  override fun toString(): String = "GeneratedJsonAdapter(SeriesProgressResponse)"

  override fun fromJson(reader: JsonReader): SeriesProgressResponse {
    var contentId: Int? = 0
    var source: String? = null
    var episodes: List<EpisodeProgress>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          contentId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentId",
              "content_id", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          source = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("source", "source",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          episodes = listOfEpisodeProgressAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("episodes", "episodes", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // When all three keys are present, bits 0 to 2 are cleared, leaving 0xfffffff8. With
    // {"content_id":7} the mask stays 0xfffffffe, so the constructor below gets bits 1 and 2 set.
    // In that case source becomes "content" and episodes becomes an empty list.
    if (mask0 == 0xfffffff8.toInt()) {
      return SeriesProgressResponse(
          contentId = contentId!!,
          source = source!!,
          episodes = episodes!!,
      )
    } else {
      // The trailing int is the mask, and the null fills the DEFAULT_CONSTRUCTOR_MARKER slot.
      // Arguments whose bit is set are replaced by the parameter defaults.
      val localConstructor: Constructor<SeriesProgressResponse> = this.constructorRef ?:
          SeriesProgressResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          contentId,
          source,
          episodes,
          mask0,
          null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value`: SeriesProgressResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content_id")
    intAdapter.toJson(writer, value.contentId)
    writer.name("source")
    stringAdapter.toJson(writer, value.source)
    writer.name("episodes")
    listOfEpisodeProgressAdapter.toJson(writer, value.episodes)
    writer.endObject()
  }
}
