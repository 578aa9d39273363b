/*
 * Maps Editorial to and from a JSON object with six text fields and a "faqs" array. fromJson
 * shares one nullable-string adapter across the text keys and sends "faqs" to the
 * List<EditorialFaq> adapter that Moshi resolves. Each key found clears one bit of mask0. When all
 * seven keys are present the constructor is called directly; otherwise the cached defaults
 * constructor fills in the missing ones. toJson writes all seven keys in the same order as the
 * options list.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EditorialJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Editorial>() {
  /**
   * selectName gives each name its index 0 to 6, which picks the when branch and the mask bit 1
   * shl index. The snake_case names map to camelCase properties, for example "cast_note" to
   * castNote.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("lede", "synopsis", "review",
      "cast_note", "context_note", "watch_note", "faqs")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "lede")

  /**
   * A JSON null for "faqs" gives a null list rather than an empty one, and the bit is still
   * cleared, so the property's default is not used.
   */
  private val nullableListOfEditorialFaqAdapter:
      JsonAdapter<List<EditorialFaq>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, EditorialFaq::class.java),
      emptySet(), "faqs")

  /**
   * Volatile makes a stored constructor visible to other threads. Concurrent first calls may each
   * look one up, but they store the same constructor, so the race does no harm.
   */
  @Volatile
  private var constructorRef: Constructor<Editorial>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("Editorial").append(')') }

  override fun fromJson(reader: JsonReader): Editorial {
    var lede: String? = null
    var synopsis: String? = null
    var review: String? = null
    var castNote: String? = null
    var contextNote: String? = null
    var watchNote: String? = null
    var faqs: List<EditorialFaq>? = null
    // Bits 0 to 6 follow the options order. A cleared bit means the value came from JSON, and a
    // set bit asks the defaults constructor for the declared default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          lede = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          synopsis = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          review = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          castNote = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          contextNote = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          watchNote = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          faqs = nullableListOfEditorialFaqAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff80 has only the low seven bits clear. For example, {"lede":"x","faqs":[]} clears
    // bits 0 and 6, which gives 0xffffffbe, so the reflective path defaults synopsis through
    // watchNote.
    if (mask0 == 0xffffff80.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Editorial(
        lede = lede,
        synopsis = synopsis,
        review = review,
        castNote = castNote,
        contextNote = contextNote,
        watchNote = watchNote,
        faqs = faqs
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<Editorial> = this.constructorRef
          ?: Editorial::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      @Suppress("UNCHECKED_CAST")
      return localConstructor.newInstance(
        lede,
        synopsis,
        review,
        castNote,
        contextNote,
        watchNote,
        faqs,
        mask0,
        null
      )
    }
  }

  /**
   * Null properties still go through the nullable adapters, so whether those keys appear depends
   * on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: Editorial?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("lede")
    nullableStringAdapter.toJson(writer, value_.lede)
    writer.name("synopsis")
    nullableStringAdapter.toJson(writer, value_.synopsis)
    writer.name("review")
    nullableStringAdapter.toJson(writer, value_.review)
    writer.name("cast_note")
    nullableStringAdapter.toJson(writer, value_.castNote)
    writer.name("context_note")
    nullableStringAdapter.toJson(writer, value_.contextNote)
    writer.name("watch_note")
    nullableStringAdapter.toJson(writer, value_.watchNote)
    writer.name("faqs")
    nullableListOfEditorialFaqAdapter.toJson(writer, value_.faqs)
    writer.endObject()
  }
}
