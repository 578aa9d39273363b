/*
 * Reads and writes FeedbackCreate, whose message and context have defaults that JSON may omit.
 * fromJson records in a bit mask which of those keys appeared; if both did it calls the ordinary
 * constructor, otherwise Kotlin's default-argument constructor, looked up by reflection once and
 * cached in constructorRef, with the mask telling it which fields to default. category has no
 * default and must be present.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FeedbackCreateJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FeedbackCreate>() {
  /**
   * Volatile so a constructor cached by one thread is visible to others; a race only repeats the
   * lookup.
   */
  @Volatile
  private var constructorRef: Constructor<FeedbackCreate>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("category", "message", "context")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "category")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  private val mapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "context")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("FeedbackCreate").append(')') }

  override fun fromJson(reader: JsonReader): FeedbackCreate {
    var category: String? = null
    var message: String? = null
    var context: Map<String, Any?>? = null
    // All bits start set, meaning use the default; bit 1 is message and bit 2 is context, each
    // cleared when its key is read.
    var _mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> category = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category",
            "category", reader)
        1 -> {
          // An explicit JSON null is accepted and still clears the bit, yielding the same null as
          // the default.
          message = nullableStringAdapter.fromJson(reader)
          _mask = _mask and 0xfffffffd.toInt()
        }
        2 -> {
          context = mapOfStringNullableAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "context", "context", reader)
          _mask = _mask and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 is -1 with bits 1 and 2 cleared, so this holds only when both keys were read.
    // Example: a body with only category and message leaves 0xfffffffd, bit 2 still set, so
    // context becomes emptyMap() below.
    if (_mask == 0xfffffff9.toInt()) {
      return FeedbackCreate(
          category = category ?: throw Util.missingProperty("category", "category", reader),
          message = message,
          context = context as Map<String, Any?>
      )
    }
    // Some defaulted properties are absent: go through the synthetic defaults constructor.
    val localConstructor: Constructor<FeedbackCreate> = this.constructorRef ?:
        FeedbackCreate::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        Map::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return localConstructor.newInstance(
        category ?: throw Util.missingProperty("category", "category", reader),
        message,
        context,
        _mask,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: FeedbackCreate?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("category")
    stringAdapter.toJson(writer, value.category)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value.message)
    writer.name("context")
    mapOfStringNullableAnyAdapter.toJson(writer, value.context)
    writer.endObject()
  }
}
