/*
 * Converts G10DetailResponse objects to and from JSON with Moshi, mapping snake_case keys such as
 * title_fa to their properties. Reading goes through the object one key at a time. selectName
 * turns each key into an index into the options table, the matching typed adapter parses the
 * value, and a bitmask records which of the sixteen keys after id appeared. When all of them
 * appear, the primary constructor is called directly. Otherwise the Kotlin defaults constructor is
 * looked up once by reflection, cached, and given the mask so that absent properties take their
 * declared defaults. Writing emits all seventeen keys in a fixed order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class G10DetailResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<G10DetailResponse>() {
  /**
   * The key order here fixes the index selectName returns for each key. It must stay in step with
   * the when branches in fromJson and with the mask bit each branch clears, so a new key means a
   * new index and a new bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "title_fa",
      "slug", "content_type", "category", "year", "quality", "is_iranian", "has_persian_dub",
      "poster_url", "backdrop_url", "rating_imdb", "genres", "description", "seasons", "files")

  /**
   * Shared by id, is_iranian and has_persian_dub. For these keys a JSON null ends parsing with an
   * exception instead of being stored.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  /**
   * Uses the boxed Integer type so that year can hold null; nullableDoubleAdapter below does the
   * same for rating_imdb.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "year")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "ratingImdb")

  /**
   * genres and seasons have no fixed shape. Moshi's Object adapter returns maps, lists, strings,
   * booleans or doubles, so readers of these fields have to cast.
   */
  private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
      "genres")

  private val nullableListOfG10FileAdapter: JsonAdapter<List<G10File>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, G10File::class.java), emptySet(),
      "files")

  @Volatile
  private var constructorRef: Constructor<G10DetailResponse>? = null

  /**
   * Capacity 39 is the exact length of GeneratedJsonAdapter(G10DetailResponse): 21 + 17 + 1
   * characters.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("G10DetailResponse").append(')') }

  override fun fromJson(reader: JsonReader): G10DetailResponse {
    var id: Int? = null
    var title: String? = null
    var titleFa: String? = null
    var slug: String? = null
    var contentType: String? = null
    var category: String? = null
    var year: Int? = null
    var quality: String? = null
    // These two start at 0 rather than null because they map to primitive int parameters, and
    // reflection cannot pass null for a primitive. When the key is absent, the 0 is only a
    // placeholder that the defaults constructor replaces.
    var isIranian: Int? = 0
    var hasPersianDub: Int? = 0
    var posterUrl: String? = null
    var backdropUrl: String? = null
    var ratingImdb: Double? = null
    var genres: Any? = null
    var description: String? = null
    var seasons: Any? = null
    var files: List<G10File>? = null
    // Starts with all 32 bits set. Reading option index n clears bit n, and a bit still set at the
    // end tells the defaults constructor to use that parameter's default. id, at bit 0, is not
    // tracked here because it is required and checked at construction.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An id that is present but null fails here at once. An id that is missing altogether
          // fails later through missingProperty.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 1).inv()
        }
        2 -> {
          titleFa = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 2).inv()
        }
        3 -> {
          slug = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 3).inv()
        }
        4 -> {
          contentType = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 4).inv()
        }
        5 -> {
          category = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 5).inv()
        }
        6 -> {
          year = nullableIntAdapter.fromJson(reader)
          mask = mask and (1 shl 6).inv()
        }
        7 -> {
          quality = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 7).inv()
        }
        8 -> {
          isIranian = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isIranian",
              "is_iranian", reader)
          mask = mask and (1 shl 8).inv()
        }
        9 -> {
          hasPersianDub = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasPersianDub",
              "has_persian_dub", reader)
          mask = mask and (1 shl 9).inv()
        }
        10 -> {
          posterUrl = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 10).inv()
        }
        11 -> {
          backdropUrl = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 11).inv()
        }
        12 -> {
          ratingImdb = nullableDoubleAdapter.fromJson(reader)
          mask = mask and (1 shl 12).inv()
        }
        13 -> {
          genres = nullableAnyAdapter.fromJson(reader)
          mask = mask and (1 shl 13).inv()
        }
        14 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 14).inv()
        }
        15 -> {
          seasons = nullableAnyAdapter.fromJson(reader)
          mask = mask and (1 shl 15).inv()
        }
        16 -> {
          files = nullableListOfG10FileAdapter.fromJson(reader)
          mask = mask and (1 shl 16).inv()
        }
      }
    }
    reader.endObject()
    // 0xfffe0001 means bits 1 to 16 are cleared while bit 0 and bits 17 to 31 are still set, so
    // every key except possibly id was read. For example, a body with only id and title leaves the
    // mask at 0xfffffffd, so the reflective path runs.
    if (mask == 0xfffe0001.toInt()) {
      // All parameters present, invoke the constructor.
      return G10DetailResponse(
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
          seasons = seasons,
          files = files
      )
    }

    // This parameter list must match the defaults constructor exactly. It holds the seventeen
    // property types in declaration order, using primitive int for non-null Int properties and
    // Integer or Double objects for nullable numbers, then the int mask and the marker type.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<G10DetailResponse> = this.constructorRef ?:
        G10DetailResponse::class.java.getDeclaredConstructor(Int::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        Int::class.javaObjectType, String::class.java, Int::class.java, Int::class.java,
        String::class.java, String::class.java, Double::class.javaObjectType, Any::class.java,
        String::class.java, Any::class.java, List::class.java, Int::class.java,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // For every parameter whose bit is still set, the defaults constructor ignores the null or 0
    // passed here and uses the declared default. The trailing null fills the marker slot.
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
        seasons,
        files,
        mask,
        /* DefaultConstructorMarker */ null
    )
  }

  /**
   * Keys are written in the same order as the options table. For a null value, the writer's
   * serializeNulls setting decides whether the key and value appear in the output.
   */
  override fun toJson(writer: JsonWriter, value_: G10DetailResponse?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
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
    writer.name("seasons")
    nullableAnyAdapter.toJson(writer, value_.seasons)
    writer.name("files")
    nullableListOfG10FileAdapter.toJson(writer, value_.files)
    writer.endObject()
  }
}
