/*
 * Converts ErrorReportResponse to and from a JSON object with the keys id, duplicate and count,
 * each handled by a Moshi adapter fetched once in the constructor. Reading stores each value in a
 * nullable local, so keys may come in any order, a repeated key keeps its last value, and other
 * keys are skipped. Once the object closes, any of the three still absent makes the read throw,
 * and writing always emits all three in a fixed order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ErrorReportResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ErrorReportResponse>() {
  /**
   * The order of these names fixes the indices selectName returns below: 0 is id, 1 is duplicate
   * and 2 is count.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "duplicate", "count")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "duplicate")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "count")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ErrorReportResponse").append(')') }

  override fun fromJson(reader: JsonReader): ErrorReportResponse {
    var id: Long? = null
    var duplicate: Boolean? = null
    var count: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here at once, while a key that never appears is only caught
        // after endObject.
        0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> duplicate = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duplicate",
            "duplicate", reader)
        2 -> count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ErrorReportResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        duplicate = duplicate ?: throw Util.missingProperty("duplicate", "duplicate", reader),
        count = count ?: throw Util.missingProperty("count", "count", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ErrorReportResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.name("duplicate")
    booleanAdapter.toJson(writer, value.duplicate)
    writer.name("count")
    intAdapter.toJson(writer, value.count)
    writer.endObject()
  }
}
