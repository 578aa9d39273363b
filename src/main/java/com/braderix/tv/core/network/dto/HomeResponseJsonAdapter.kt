/*
 * Converts HomeResponse to and from a JSON object with a single rows array, handing the elements
 * to the adapter Moshi resolves for List<ContentRow>.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class HomeResponseJsonAdapter(moshi: Moshi) : JsonAdapter<HomeResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("rows")

  private val listOfContentRowAdapter: JsonAdapter<List<ContentRow>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ContentRow::class.java), emptySet(),
      "rows")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("HomeResponse").append(')') }

  override fun fromJson(reader: JsonReader): HomeResponse {
    var rows: List<ContentRow>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A rows value of JSON null fails here, an object with no rows key fails after endObject,
        // and a repeated rows key keeps the last value.
        0 -> rows = listOfContentRowAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rows",
            "rows", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Unknown keys were skipped in the loop, so extra fields in the input do not stop parsing.
    reader.endObject()
    return HomeResponse(
        rows = rows ?: throw Util.missingProperty("rows", "rows", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: HomeResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rows")
    listOfContentRowAdapter.toJson(writer, value_.rows)
    writer.endObject()
  }
}
