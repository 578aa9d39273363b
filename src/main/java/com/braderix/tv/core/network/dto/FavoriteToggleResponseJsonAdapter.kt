/*
 * Maps FavoriteToggleResponse to and from a JSON object with the keys favorited and channel_id,
 * using a boolean and an integer adapter taken from Moshi at construction. fromJson keeps each
 * value in a nullable local until the object ends and then builds the response only if both were
 * seen; an explicit null fails immediately, and an absent key fails after endObject. toJson writes
 * both keys every time and refuses a null response.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FavoriteToggleResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FavoriteToggleResponse>() {
  /**
   * Index 0 from selectName is favorited and 1 is channel_id, so reordering these names means
   * reordering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("favorited", "channel_id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "favorited")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "channelId")

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("FavoriteToggleResponse").append(')') }

  override fun fromJson(reader: JsonReader): FavoriteToggleResponse {
    var favorited: Boolean? = null
    var channelId: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> favorited = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("favorited",
            "favorited", reader)
        1 -> channelId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId",
            "channel_id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FavoriteToggleResponse(
        favorited = favorited ?: throw Util.missingProperty("favorited", "favorited", reader),
        channelId = channelId ?: throw Util.missingProperty("channelId", "channel_id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: FavoriteToggleResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("favorited")
    booleanAdapter.toJson(writer, value.favorited)
    writer.name("channel_id")
    intAdapter.toJson(writer, value.channelId)
    writer.endObject()
  }
}
