/*
 * Converts G10Content objects to and from JSON objects with snake_case keys through Moshi.
 * fromJson takes keys in any order, dispatches on the index selectName returns to shared per-type
 * adapters, and records in a bit mask which keys with defaults were read. When all of those keys
 * were read it calls the constructor directly; otherwise it goes through a reflectively found
 * defaulting constructor that receives the mask. toJson writes every key in one fixed order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class G10ContentJsonAdapter(moshi: Moshi) : JsonAdapter<G10Content>() {
  /**
   * Each name's position is the index selectName returns, which picks the when branch in fromJson
   * and the mask bit that branch clears, so reordering this list means changing both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "title_fa", "slug",
      "content_type", "category", "year", "quality", "is_iranian", "has_persian_dub", "poster_url",
      "backdrop_url", "rating_imdb", "genres", "description", "file_count")

  /**
   * One non-null Int adapter is shared by id, is_iranian, has_persian_dub and file_count, and
   * fromJson turns a JSON null for any of these keys into an exception instead of a default.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "year")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "ratingImdb")

  /**
   * genres is kept untyped, as the generic lists, maps, strings, numbers or booleans Moshi builds
   * for Any.
   */
  private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
      "genres")

  /**
   * Set by the first read that lacks a defaulted key and reused afterwards, so the reflective
   * lookup is normally done once per adapter instance.
   */
  @Volatile
  private var constructorRef: Constructor<G10Content>? = null

  override fun toString(): String = "GeneratedJsonAdapter(G10Content)"

  override fun fromJson(reader: JsonReader): G10Content {
    var id: Int? = null
    var title: String? = null
    var titleFa: String? = null
    var slug: String? = null
    var contentType: String? = null
    var category: String? = null
    var year: Int? = null
    var quality: String? = null
    // These start at 0, not null, so the primitive int slots of the defaulting constructor get a
    // value when the key is absent, and the later !! cannot fail.
    var isIranian: Int? = 0
    var hasPersianDub: Int? = 0
    var posterUrl: String? = null
    var backdropUrl: String? = null
    var ratingImdb: Double? = null
    var genres: Any? = null
    var description: String? = null
    var fileCount: Int? = 0
    // Bit n stands for options entry n, and a cleared bit means that key was read; bit 0 (id) is
    // never cleared because id has no default and is checked on its own.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // id is required: a JSON null throws here, and a missing key throws when the object is
        // built below.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          titleFa = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          slug = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          contentType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          category = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          year = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        7 -> {
          quality = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000080.inv()
        }
        8 -> {
          isIranian = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isIranian",
              "is_iranian", reader)
          mask0 = mask0 and 0x00000100.inv()
        }
        9 -> {
          hasPersianDub = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasPersianDub",
              "has_persian_dub", reader)
          mask0 = mask0 and 0x00000200.inv()
        }
        10 -> {
          posterUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000400.inv()
        }
        11 -> {
          backdropUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000800.inv()
        }
        12 -> {
          ratingImdb = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x00001000.inv()
        }
        13 -> {
          genres = nullableAnyAdapter.fromJson(reader)
          mask0 = mask0 and 0x00002000.inv()
        }
        14 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00004000.inv()
        }
        15 -> {
          fileCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileCount",
              "file_count", reader)
          mask0 = mask0 and 0x00008000.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The whole value is skipped, nested objects or arrays included, so the loop resumes at
          // the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This matches only when all fifteen defaulted keys were read: -1 with bits 1 to 15 cleared is
    // 0xFFFF0001. For example, a body with only id and title leaves 0xFFFFFFFD, so the else branch
    // runs.
    if (mask0 == 0xffff0001.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return G10Content(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        title = title,
        titleFa = titleFa,
        slug = slug,
        contentType = contentType,
        category = category,
        year = year,
        quality = quality,
        isIranian = isIranian!!,
        hasPersianDub = hasPersianDub!!,
        posterUrl = posterUrl,
        backdropUrl = backdropUrl,
        ratingImdb = ratingImdb,
        genres = genres,
        description = description,
        fileCount = fileCount!!
      )
    } else {
      // The signature is the sixteen field types, then an int for the mask, then the marker type;
      // each set mask bit makes that constructor ignore the passed value and use the parameter's
      // default.
      val localConstructor: Constructor<G10Content> = this.constructorRef ?:
          G10Content::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, String::class.java, String::class.java,
          Double::class.javaObjectType, Any::class.java, String::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The placeholder nulls and zeros for absent keys are replaced according to mask0, and the
      // trailing null fills the marker slot.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          title,
          titleFa,
          slug,
          contentType,
          category,
          year,
          quality,
          isIranian,
          hasPersianDub,
          posterUrl,
          backdropUrl,
          ratingImdb,
          genres,
          description,
          fileCount,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: G10Content?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each call writes all sixteen keys, nullable fields included, under the same names the
    // options table reads back.
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("title_fa")
    nullableStringAdapter.toJson(writer, value_.titleFa)
    writer.name("slug")
    nullableStringAdapter.toJson(writer, value_.slug)
    writer.name("content_type")
    nullableStringAdapter.toJson(writer, value_.contentType)
    writer.name("category")
    nullableStringAdapter.toJson(writer, value_.category)
    writer.name("year")
    nullableIntAdapter.toJson(writer, value_.year)
    writer.name("quality")
    nullableStringAdapter.toJson(writer, value_.quality)
    writer.name("is_iranian")
    intAdapter.toJson(writer, value_.isIranian)
    writer.name("has_persian_dub")
    intAdapter.toJson(writer, value_.hasPersianDub)
    writer.name("poster_url")
    nullableStringAdapter.toJson(writer, value_.posterUrl)
    writer.name("backdrop_url")
    nullableStringAdapter.toJson(writer, value_.backdropUrl)
    writer.name("rating_imdb")
    nullableDoubleAdapter.toJson(writer, value_.ratingImdb)
    writer.name("genres")
    nullableAnyAdapter.toJson(writer, value_.genres)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("file_count")
    intAdapter.toJson(writer, value_.fileCount)
    writer.endObject()
  }
}
