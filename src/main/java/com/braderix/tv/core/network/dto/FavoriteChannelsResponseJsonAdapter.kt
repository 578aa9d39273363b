/*
 * Reads and writes FavoriteChannelsResponse as a JSON object whose only recognised key,
 * channel_ids, holds an array of integers. The array goes through a list adapter built by Moshi
 * for List<Int>, so element parsing and its errors come from that adapter. Other keys are skipped,
 * and reading throws unless channel_ids is present with a non-null value.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FavoriteChannelsResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FavoriteChannelsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("channel_ids")

  /**
   * Int::class.javaObjectType gives the boxed Integer, because a list's element type cannot be the
   * primitive int.
   */
  private val listOfIntAdapter: JsonAdapter<List<Int>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "channelIds")

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("FavoriteChannelsResponse").append(')') }

  override fun fromJson(reader: JsonReader): FavoriteChannelsResponse {
    var channelIds: List<Int>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> channelIds = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelIds",
            "channel_ids", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FavoriteChannelsResponse(
        channelIds = channelIds ?: throw Util.missingProperty("channelIds", "channel_ids", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: FavoriteChannelsResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("channel_ids")
    listOfIntAdapter.toJson(writer, value.channelIds)
    writer.endObject()
  }
}
