/*
 * Reads and writes CreateOrVoteResponse as a JSON object with the keys request_id, action and
 * vote_count. fromJson accepts keys in any order and stores each value in a nullable local. It
 * builds the object only if all three keys were seen. toJson writes the three keys back in a fixed
 * order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CreateOrVoteResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CreateOrVoteResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("request_id", "action",
      "vote_count")

  /**
   * One Int adapter serves both request_id and vote_count.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "requestId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "action")

  /**
   * Capacity 42 is 21 for the prefix, 20 for the class name and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("CreateOrVoteResponse").append(')') }

  public override fun fromJson(reader: JsonReader): CreateOrVoteResponse {
    var requestId: Int? = null
    var action: String? = null
    var voteCount: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Indices follow the options order: 0 is request_id, 1 is action, 2 is vote_count, and -1 is
      // anything else. An explicit JSON null for a known key throws instead of leaving the local
      // unset.
      when (reader.selectName(options)) {
        0 -> requestId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId",
            "request_id", reader)
        1 -> action = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action",
            "action", reader)
        2 -> voteCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("voteCount",
            "vote_count", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null. For example, a body without vote_count
    // throws here, after the whole object has already been consumed.
    return CreateOrVoteResponse(
        requestId = requestId ?: throw Util.missingProperty("requestId", "request_id", reader),
        action = action ?: throw Util.missingProperty("action", "action", reader),
        voteCount = voteCount ?: throw Util.missingProperty("voteCount", "vote_count", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CreateOrVoteResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("request_id")
    intAdapter.toJson(writer, value_.requestId)
    writer.name("action")
    stringAdapter.toJson(writer, value_.action)
    writer.name("vote_count")
    intAdapter.toJson(writer, value_.voteCount)
    writer.endObject()
  }
}
