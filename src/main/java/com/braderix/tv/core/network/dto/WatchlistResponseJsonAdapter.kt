/*
 * Converts WatchlistResponse to and from a JSON object holding an items array. The list itself is
 * read and written by a delegate adapter for List<ContentSummary> obtained from Moshi. As a
 * result, each element's format depends on the adapter Moshi supplies for ContentSummary.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

public class WatchlistResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WatchlistResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("items")

  /**
   * Types.newParameterizedType keeps the element type, so Moshi supplies a list adapter that knows
   * about ContentSummary rather than one for a raw List.
   */
  private val listOfContentSummaryAdapter: JsonAdapter<List<ContentSummary>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ContentSummary::class.java),
      emptySet(), "items")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("WatchlistResponse").append(')') }

  override fun fromJson(reader: JsonReader): WatchlistResponse {
    var items: List<ContentSummary>? = null
    var mask__items: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null for items throws; an empty array is accepted and yields an empty
          // list.
          items = listOfContentSummaryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items",
              "items", reader)
          mask__items = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return WatchlistResponse(
      items = if (mask__items) items!! else throw Util.missingProperty("items", "items", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: WatchlistResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    listOfContentSummaryAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}
