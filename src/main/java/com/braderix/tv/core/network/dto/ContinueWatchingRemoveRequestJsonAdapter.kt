/*
 * Converts ContinueWatchingRemoveRequest to and from JSON with the keys content_id and source.
 * Only source has a default, so fromJson tracks it in bit 1 of localMask. It then either calls the
 * constructor directly or falls back to the reflective defaults constructor cached in
 * constructorRef.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContinueWatchingRemoveRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ContinueWatchingRemoveRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content_id",
      "source")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "contentId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "source")

  @Volatile
  private var constructorRef: Constructor<ContinueWatchingRemoveRequest>? = null

  /**
   * 51 is the exact result length: 21 for the prefix, 29 for the class name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("ContinueWatchingRemoveRequest").append(')') }

  override fun fromJson(reader: JsonReader): ContinueWatchingRemoveRequest {
    var localMask = -1
    reader.beginObject()
    var contentId: Int? = null
    var source: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          contentId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentId",
              "content_id", reader)
        }
        1 -> {
          // A source key that is present must hold a string; JSON null throws rather than falling
          // back to "content".
          source = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("source", "source",
              reader)
          // 0xfffffffd is -1 with bit 1 cleared, marking source as supplied; contentId is
          // parameter 0, has no default and never clears a bit.
          localMask = localMask and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // Equal only when source was read. With {"content_id": 5} the mask stays -1, the reflective
    // branch runs, and the defaults constructor sets source to "content".
    if (localMask == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ContinueWatchingRemoveRequest(
          contentId = contentId ?: throw Util.missingProperty("contentId", "content_id", reader),
          source = source!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor for absent parameter defaults
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          ContinueWatchingRemoveRequest::class.java.getDeclaredConstructor(
          Int::class.javaPrimitiveType,
          String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also { this.constructorRef = it }
      // source may still be null here; its set mask bit makes the constructor ignore the argument
      // and apply the default.
      return localConstructor.newInstance(
          contentId ?: throw Util.missingProperty("contentId", "content_id", reader),
          source,
          localMask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: ContinueWatchingRemoveRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content_id")
    intAdapter.toJson(writer, value.contentId)
    writer.name("source")
    stringAdapter.toJson(writer, value.source)
    writer.endObject()
  }
}
