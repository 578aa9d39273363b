/*
 * Converts LiveChannel to and from JSON through Moshi, mapping snake_case names such as
 * stream_url. fromJson reads known fields in any order, skips unknown ones, and clears one bit of
 * mask0 for each of the seven defaulted properties it sees. If all seven appeared, it calls the
 * primary constructor. Otherwise it passes the mask to a default-argument constructor found by
 * reflection and cached in constructorRef. toJson writes every field.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class LiveChannelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LiveChannel>() {
  /**
   * selectName returns a position in this list, and the when branches in fromJson match on those
   * positions.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "slug", "stream_url",
      "logo_url", "category", "language", "country", "source")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * Serves language, country and source, so a JSON null is accepted for them instead of throwing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "language")

  public override fun toString(): String = "GeneratedJsonAdapter(LiveChannel)"

  @Volatile
  private var constructorRef: Constructor<LiveChannel>? = null

  public override fun fromJson(reader: JsonReader): LiveChannel {
    var id: Int? = null
    var name: String? = null
    var slug: String? = null
    var streamUrl: String? = null
    var logoUrl: String? = null
    var category: String? = null
    var language: String? = null
    var country: String? = null
    var source: String? = null
    // Bits 2 through 8 stand for slug through source, matching their constructor parameter
    // positions. A cleared bit means the value came from JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // id and name have no defaults, so they touch no mask bit. A JSON null for them, or for
        // slug, streamUrl, logoUrl or category, throws.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> {
          slug = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug", "slug", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          streamUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("streamUrl",
              "stream_url", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          logoUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("logoUrl",
              "logo_url", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          category = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category",
              "category", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          // An explicit JSON null still clears the bit, so null is passed as a value that was read
          // rather than a default.
          language = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          country = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          source = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All defaulted properties present: use the primary constructor.
    return if (mask0 == 0xfffffe03.toInt()) {
      // 0xfffffe03 is -1 with bits 2 through 8 (together 0x1FC) cleared. Reaching here means all
      // seven defaulted fields were read, so the non-null assertions hold.
      LiveChannel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        slug = slug!!,
        streamUrl = streamUrl!!,
        logoUrl = logoUrl!!,
        category = category!!,
        language = language,
        country = country,
        source = source
      )
    } else {
      // Example: {"id":1,"name":"A","slug":"a"} clears only bit 2 and leaves bits 3 to 8 set. This
      // constructor then gives empty strings for streamUrl, logoUrl and category, and null for the
      // last three.
      val localConstructorRef = constructorRef
      val constructor = localConstructorRef ?: LiveChannel::class.java.getDeclaredConstructor(
          Int::class.javaPrimitiveType, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // Stored so later calls skip the reflective lookup.
          this.constructorRef = it
          }
      constructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          slug,
          streamUrl,
          logoUrl,
          category,
          language,
          country,
          source,
          mask0,
          null
      )
    }
  }

  /**
   * Writes all nine names in a fixed order with the values held by value_. A null value_ throws,
   * so nullable slots need nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value_: LiveChannel?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("slug")
    stringAdapter.toJson(writer, value_.slug)
    writer.name("stream_url")
    stringAdapter.toJson(writer, value_.streamUrl)
    writer.name("logo_url")
    stringAdapter.toJson(writer, value_.logoUrl)
    writer.name("category")
    stringAdapter.toJson(writer, value_.category)
    writer.name("language")
    nullableStringAdapter.toJson(writer, value_.language)
    writer.name("country")
    nullableStringAdapter.toJson(writer, value_.country)
    writer.name("source")
    nullableStringAdapter.toJson(writer, value_.source)
    writer.endObject()
  }
}
