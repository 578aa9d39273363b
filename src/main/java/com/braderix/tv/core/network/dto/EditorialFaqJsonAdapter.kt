/*
 * Converts EditorialFaq to and from JSON objects keyed "q" and "a", using one nullable-string
 * adapter for both values. fromJson marks each key it sees in a bitmask, then either calls the
 * constructor directly or calls the defaults constructor by reflection, which it caches in
 * constructorRef. toJson writes both keys in a fixed order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EditorialFaqJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<EditorialFaq>() {
  /**
   * selectName returns the index in this list, so the order must match the when branches: 0 is "q"
   * and 1 is "a".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("q", "a")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "q")

  @Volatile
  private var constructorRef: Constructor<EditorialFaq>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("EditorialFaq").append(')') }

  override fun fromJson(reader: JsonReader): EditorialFaq {
    var q: String? = null
    var a: String? = null
    // Every bit starts set, and reading a key clears its bit. A repeated key overwrites the
    // earlier value, and its bit stays clear.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          q = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          a = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc has bits 0 and 1 clear, so both keys were seen. For example, {"q":"x"} leaves
    // mask0 at 0xfffffffe, so the reflective path runs and the still-set bit 1 makes the
    // constructor use the declared default for a.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return EditorialFaq(
        q = q,
        a = a
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<EditorialFaq> = this.constructorRef
          ?: EditorialFaq::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      @Suppress("UNCHECKED_CAST")
      return localConstructor.newInstance(
        q,
        a,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: EditorialFaq?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("q")
    nullableStringAdapter.toJson(writer, value_.q)
    writer.name("a")
    nullableStringAdapter.toJson(writer, value_.a)
    writer.endObject()
  }
}
