/*
 * Converts ContinueWatchingResponse to and from a JSON object whose only recognised key is items.
 * Each element is handed to the ContentSummary adapter that Moshi supplies for
 * List<ContentSummary>. With no defaulted properties, it needs no mask or reflective constructor.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ContinueWatchingResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ContinueWatchingResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("items")

  private val listOfContentSummaryAdapter: JsonAdapter<List<ContentSummary>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ContentSummary::class.java),
      emptySet(), "items")

  /**
   * 46 is the exact result length: 21 prefix characters, 24 for the class name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("ContinueWatchingResponse").append(')') }

  override fun fromJson(reader: JsonReader): ContinueWatchingResponse {
    reader.beginObject()
    var items: List<ContentSummary>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // items is required and non-null: JSON null throws here, while an empty array yields an
          // empty list.
          items = listOfContentSummaryAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("items", "items", reader)
        }
      }
    }
    reader.endObject()
    // items is still null here only when the key never appeared, which throws missingProperty.
    return ContinueWatchingResponse(
        items = items ?: throw Util.missingProperty("items", "items", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ContinueWatchingResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    listOfContentSummaryAdapter.toJson(writer, value.items)
    writer.endObject()
  }
}
