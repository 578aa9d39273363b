/*
 * Reads and writes G10Episode JSON with Moshi. fromJson maps each key to an index through the
 * options table, requires episode_number, and records in a bitmask whether title and file_index
 * appeared. When both appear it calls the constructor directly. Otherwise it looks up the Kotlin
 * defaults constructor once, caches it, and passes the mask so that the missing values take their
 * declared defaults of an empty title and file index 0.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class G10EpisodeJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<G10Episode>() {
  private val options: JsonReader.Options = JsonReader.Options.of("episode_number", "title",
      "file_index")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "episodeNumber")

  /**
   * This adapter does not accept null, so a JSON null title throws instead of falling back to the
   * empty default. Only an absent title key gets the default.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  @Volatile
  private var constructorRef: Constructor<G10Episode>? = null

  /**
   * Capacity 32 is the exact length of GeneratedJsonAdapter(G10Episode): 21 + 10 + 1 characters.
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("G10Episode").append(')') }

  override fun fromJson(reader: JsonReader): G10Episode {
    var episodeNumber: Int? = null
    var title: String? = null
    // Starts at 0 because the int parameter cannot receive null through reflection. When
    // file_index is absent, the defaults constructor replaces this placeholder.
    var fileIndex: Int? = 0
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          episodeNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("episodeNumber",
              "episode_number", reader)
        }
        1 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
          mask = mask and (1 shl 1).inv()
        }
        2 -> {
          fileIndex = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileIndex",
              "file_index", reader)
          mask = mask and (1 shl 2).inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 is -1 with bits 1 and 2 cleared, meaning both title and file_index were read. If
    // only title came, the mask is 0xfffffffd and the reflective path supplies fileIndex 0.
    if (mask == 0xfffffff9.toInt()) {
      // All parameters present, invoke the constructor.
      return G10Episode(
          episodeNumber = episodeNumber ?: throw Util.missingProperty("episodeNumber",
              "episode_number", reader),
          title = title!!,
          fileIndex = fileIndex!!
      )
    }

    // These types must mirror the defaults constructor: episodeNumber, title and fileIndex in
    // declaration order, then the int mask and the marker type.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<G10Episode> = this.constructorRef ?:
        G10Episode::class.java.getDeclaredConstructor(Int::class.java, String::class.java,
        Int::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
        it }
    return localConstructor.newInstance(
        episodeNumber ?: throw Util.missingProperty("episodeNumber", "episode_number", reader),
        title,
        fileIndex,
        mask,
        /* DefaultConstructorMarker */ null
    )
  }

  override fun toJson(writer: JsonWriter, value_: G10Episode?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("episode_number")
    intAdapter.toJson(writer, value_.episodeNumber)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("file_index")
    intAdapter.toJson(writer, value_.fileIndex)
    writer.endObject()
  }
}
