/*
 * Converts WatchlistRequest to and from a single-key JSON object. fromJson skips unknown keys. It
 * rejects a null content_id as soon as it is read, and a missing one after the object closes.
 * Since there are no defaulted properties, it always calls the constructor directly.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

public class WatchlistRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WatchlistRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content_id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "contentId")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("WatchlistRequest").append(')') }

  override fun fromJson(reader: JsonReader): WatchlistRequest {
    var contentId: Int? = null
    // Presence is tracked apart from the value so that a missing key can be reported by its JSON
    // name.
    var mask__contentId: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          contentId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentId",
              "content_id", reader)
          mask__contentId = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The cast cannot fail here, because the flag is set only after a non-null read.
    return WatchlistRequest(
      contentId = if (mask__contentId) contentId as Int else throw
          Util.missingProperty("contentId", "content_id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: WatchlistRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content_id")
    intAdapter.toJson(writer, value_.contentId)
    writer.endObject()
  }
}
