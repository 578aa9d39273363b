/*
 * Reads and writes G10ContentRow JSON through Moshi, passing both titles to a nullable String
 * adapter and items to a List<G10Content> adapter, which itself uses the G10Content adapter.
 * fromJson clears one mask bit per known key it reads. If all three keys were read it calls the
 * constructor directly. Otherwise a reflective constructor, cached in constructorRef, fills the
 * missing fields with their defaults.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class G10ContentRowJsonAdapter(moshi: Moshi) : JsonAdapter<G10ContentRow>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "title_fa", "items")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val listOfG10ContentAdapter: JsonAdapter<List<G10Content>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, G10Content::class.java), emptySet(),
      "items")

  @Volatile
  private var constructorRef: Constructor<G10ContentRow>? = null

  override fun toString(): String = "GeneratedJsonAdapter(G10ContentRow)"

  override fun fromJson(reader: JsonReader): G10ContentRow {
    var title: String? = null
    var titleFa: String? = null
    var items: List<G10Content>? = null
    // Bits 0, 1 and 2 belong to title, title_fa and items in options order, and a cleared bit
    // means the key was present.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xFFFFFFFE.toInt()
        }
        1 -> {
          titleFa = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xFFFFFFFD.toInt()
        }
        2 -> {
          // items may be absent but not null: a JSON null throws here instead of becoming the
          // default empty list.
          items = listOfG10ContentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items",
              "items", reader)
          mask = mask and 0xFFFFFFFB.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFF8 is -1 with the low three bits cleared, meaning every key was read. For example, a
    // body with only items gives 0xFFFFFFFB, so title and title_fa are defaulted by the
    // constructor below.
    if (mask == 0xFFFFFFF8.toInt()) {
      // Bit 2 is cleared only after items received a non-null list, so the cast below holds on
      // this path.
      return G10ContentRow(
        title = title,
        titleFa = titleFa,
        items = items as List<G10Content>
      )
    } else {
      // The signature is the three field types, the int mask and the marker type, matching the
      // arguments passed to newInstance below.
      val localConstructor: Constructor<G10ContentRow> = this.constructorRef ?:
          G10ContentRow::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          title,
          titleFa,
          items,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: G10ContentRow?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("title_fa")
    nullableStringAdapter.toJson(writer, value_.titleFa)
    writer.name("items")
    listOfG10ContentAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}
