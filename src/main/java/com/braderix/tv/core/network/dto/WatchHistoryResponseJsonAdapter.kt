/*
 * Converts WatchHistoryResponse to and from JSON with Moshi's streaming API. fromJson collects
 * items, total and page into nullable locals while skipping unknown keys, so the keys may come in
 * any order. A JSON null for any field throws at once, while a key that never appears throws after
 * the object closes. toJson writes the three keys in fixed order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WatchHistoryResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WatchHistoryResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("items", "total", "page")

  /**
   * Parsing of each entry is left to whatever adapter this Moshi instance supplies for a list of
   * ContentSummary.
   */
  private val listOfContentSummaryAdapter: JsonAdapter<List<ContentSummary>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ContentSummary::class.java),
      emptySet(), "items")

  /**
   * Shared by total and page.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "total")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("WatchHistoryResponse").append(')') }

  override fun fromJson(reader: JsonReader): WatchHistoryResponse {
    var items: List<ContentSummary>? = null
    var total: Int? = null
    var page: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> items = listOfContentSummaryAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("items", "items", reader)
        1 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
            reader)
        2 -> page = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page", "page", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing-property errors are raised here because absence is only known after endObject. A
    // duplicated key simply keeps the last value read.
    return WatchHistoryResponse(
        items = items ?: throw Util.missingProperty("items", "items", reader),
        total = total ?: throw Util.missingProperty("total", "total", reader),
        page = page ?: throw Util.missingProperty("page", "page", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: WatchHistoryResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    listOfContentSummaryAdapter.toJson(writer, value_.items)
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.name("page")
    intAdapter.toJson(writer, value_.page)
    writer.endObject()
  }
}
