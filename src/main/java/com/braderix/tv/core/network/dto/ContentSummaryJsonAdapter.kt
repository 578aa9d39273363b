/*
 * Converts between the JSON object for a content summary and ContentSummary, reading snake_case
 * keys and writing them back in a fixed order. fromJson matches each key against options and
 * decodes it with the adapter kept for its type. It also records in a bit mask which defaulted
 * properties were present. When every defaulted key appeared it calls the constructor directly;
 * otherwise it calls the Kotlin defaults constructor through reflection, cached in constructorRef,
 * so absent properties take their declared defaults. toJson writes all eighteen properties
 * regardless of which were read.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContentSummaryJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ContentSummary>() {
  /**
   * Position in this list is the index selectName returns, so it must stay in step with the when
   * branches in fromJson: index 0 is id and 17 is added_at, and reordering either side assigns
   * values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "title", "title_fa", "slug", "type", "year", "rating_imdb", "poster_url", "genres",
      "has_persian_sub", "progress_percent", "position_seconds", "episode_id", "last_watched",
      "source", "availability", "new_episode_badge", "added_at")

  /**
   * Used only for id; a JSON null there falls through to the unexpectedNull throw in fromJson.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "title")

  /**
   * Shared by year, progress_percent, position_seconds and episode_id; the boxed type lets each of
   * them accept JSON null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "year")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "ratingImdb")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "genres")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasPersianSub")

  /**
   * Non-nullable and used only for new_episode_badge, so that key may be absent but not null.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "newEpisodeBadge")

  @Volatile
  private var constructorRef: Constructor<ContentSummary>? = null

  /**
   * Capacity 36 is the exact length of the result: 21 characters of prefix, 14 of the class name
   * and the closing parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ContentSummary").append(')') }

  override fun fromJson(reader: JsonReader): ContentSummary {
    // Starts with every bit set; bit n stands for constructor parameter n, and reading a defaulted
    // key clears its bit, so a bit still set later means use the default.
    var localMask = -1
    reader.beginObject()
    var id: Int? = null
    var title: String? = null
    var titleFa: String? = null
    var slug: String? = null
    var type: String? = null
    var year: Int? = null
    var ratingImdb: Double? = null
    var posterUrl: String? = null
    var genres: List<String>? = null
    var hasPersianSub: Boolean? = null
    var progressPercent: Int? = null
    var positionSeconds: Int? = null
    var episodeId: Int? = null
    var lastWatched: String? = null
    var source: String? = null
    var availability: String? = null
    // Starts as false rather than null so the reflective call below has a value for its primitive
    // boolean slot when the key is absent; the bit that is still set makes the defaults
    // constructor ignore it.
    var newEpisodeBadge: Boolean? = false
    var addedAt: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Dropping the name and then the value, including any nested object or array, lets
          // unknown server fields pass without breaking parsing.
          reader.skipValue()
        }
        0 -> {
          // id clears no mask bit because it has no default: an explicit null fails here and an
          // absent key fails at construction.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          title = nullableStringAdapter.fromJson(reader)
          localMask = localMask and 0x02.inv()
        }
        2 -> {
          titleFa = nullableStringAdapter.fromJson(reader)
          localMask = localMask and 0x04.inv()
        }
        3 -> {
          slug = nullableStringAdapter.fromJson(reader)
          localMask = localMask and 0x08.inv()
        }
        4 -> {
          type = nullableStringAdapter.fromJson(reader)
          localMask = localMask and 0x10.inv()
        }
        5 -> {
          year = nullableIntAdapter.fromJson(reader)
          localMask = localMask and 0x20.inv()
        }
        6 -> {
          ratingImdb = nullableDoubleAdapter.fromJson(reader)
          localMask = localMask and 0x40.inv()
        }
        7 -> {
          posterUrl = nullableStringAdapter.fromJson(reader)
          localMask = localMask and 0x80.inv()
        }
        8 -> {
          genres = nullableListOfStringAdapter.fromJson(reader)
          localMask = localMask and 0x100.inv()
        }
        9 -> {
          hasPersianSub = nullableBooleanAdapter.fromJson(reader)
          localMask = localMask and 0x200.inv()
        }
        10 -> {
          progressPercent = nullableIntAdapter.fromJson(reader)
          localMask = localMask and 0x400.inv()
        }
        11 -> {
          positionSeconds = nullableIntAdapter.fromJson(reader)
          localMask = localMask and 0x800.inv()
        }
        12 -> {
          episodeId = nullableIntAdapter.fromJson(reader)
          localMask = localMask and 0x1000.inv()
        }
        13 -> {
          lastWatched = nullableStringAdapter.fromJson(reader)
          localMask = localMask and 0x2000.inv()
        }
        14 -> {
          source = nullableStringAdapter.fromJson(reader)
          localMask = localMask and 0x4000.inv()
        }
        15 -> {
          availability = nullableStringAdapter.fromJson(reader)
          localMask = localMask and 0x8000.inv()
        }
        16 -> {
          // Unlike the other defaulted keys, a JSON null here throws instead of being stored.
          newEpisodeBadge = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("newEpisodeBadge", "new_episode_badge", reader)
          localMask = localMask and 0x10000.inv()
        }
        17 -> {
          addedAt = nullableStringAdapter.fromJson(reader)
          localMask = localMask and 0x20000.inv()
        }
      }
    }
    reader.endObject()
    // 0xfffc0001 keeps only bit 0 (id) and the unused bits 18 to 31 set, a state reached only when
    // all seventeen keys from title to added_at were read. For example, an object with only id and
    // title leaves the mask at 0xfffffffd and takes the reflective branch.
    if (localMask == 0xfffc0001.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ContentSummary(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          title = title,
          titleFa = titleFa,
          slug = slug,
          type = type,
          year = year,
          ratingImdb = ratingImdb,
          posterUrl = posterUrl,
          genres = genres,
          hasPersianSub = hasPersianSub,
          progressPercent = progressPercent,
          positionSeconds = positionSeconds,
          episodeId = episodeId,
          lastWatched = lastWatched,
          source = source,
          availability = availability,
          newEpisodeBadge = newEpisodeBadge!!,
          addedAt = addedAt
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor for absent parameter defaults
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          ContentSummary::class.java.getDeclaredConstructor(
          Int::class.javaPrimitiveType,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          Int::class.javaObjectType,
          Double::class.javaObjectType,
          String::class.java,
          List::class.java,
          Boolean::class.javaObjectType,
          Int::class.javaObjectType,
          Int::class.javaObjectType,
          Int::class.javaObjectType,
          String::class.java,
          String::class.java,
          String::class.java,
          Boolean::class.javaPrimitiveType,
          String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also { this.constructorRef = it }
      // The argument list mirrors the constructor signature: the eighteen properties, then
      // localMask telling the constructor which parameters to replace with defaults, then null for
      // the marker parameter.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          title,
          titleFa,
          slug,
          type,
          year,
          ratingImdb,
          posterUrl,
          genres,
          hasPersianSub,
          progressPercent,
          positionSeconds,
          episodeId,
          lastWatched,
          source,
          availability,
          newEpisodeBadge,
          addedAt,
          localMask,
          null
      )
    }
  }

  /**
   * Writes the eighteen keys with the same spelling as options; null properties go through the
   * nullable adapters rather than being skipped here.
   */
  override fun toJson(writer: JsonWriter, value: ContentSummary?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("title_fa")
    nullableStringAdapter.toJson(writer, value.titleFa)
    writer.name("slug")
    nullableStringAdapter.toJson(writer, value.slug)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value.type)
    writer.name("year")
    nullableIntAdapter.toJson(writer, value.year)
    writer.name("rating_imdb")
    nullableDoubleAdapter.toJson(writer, value.ratingImdb)
    writer.name("poster_url")
    nullableStringAdapter.toJson(writer, value.posterUrl)
    writer.name("genres")
    nullableListOfStringAdapter.toJson(writer, value.genres)
    writer.name("has_persian_sub")
    nullableBooleanAdapter.toJson(writer, value.hasPersianSub)
    writer.name("progress_percent")
    nullableIntAdapter.toJson(writer, value.progressPercent)
    writer.name("position_seconds")
    nullableIntAdapter.toJson(writer, value.positionSeconds)
    writer.name("episode_id")
    nullableIntAdapter.toJson(writer, value.episodeId)
    writer.name("last_watched")
    nullableStringAdapter.toJson(writer, value.lastWatched)
    writer.name("source")
    nullableStringAdapter.toJson(writer, value.source)
    writer.name("availability")
    nullableStringAdapter.toJson(writer, value.availability)
    writer.name("new_episode_badge")
    booleanAdapter.toJson(writer, value.newEpisodeBadge)
    writer.name("added_at")
    nullableStringAdapter.toJson(writer, value.addedAt)
    writer.endObject()
  }
}
