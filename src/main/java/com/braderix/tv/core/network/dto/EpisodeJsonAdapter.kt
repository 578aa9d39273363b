/*
 * Reads and writes Episode JSON with a shared Int adapter and two String adapters, one nullable
 * and one not. fromJson requires "id" and rejects a JSON null for any non-nullable field. Bits 1
 * to 5 of mask0 record which defaulted keys appeared, which decides between a direct constructor
 * call and a reflective call to the cached defaults constructor. toJson writes all six keys in
 * declaration order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EpisodeJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Episode>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "season_number",
      "episode_number", "title", "title_fa", "episode_name")

  /**
   * This single non-null adapter serves id and both numbers, so a JSON null for any of them
   * returns null here and leads to unexpectedNull.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "title")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "episodeName")

  @Volatile
  private var constructorRef: Constructor<Episode>? = null

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Episode").append(')') }

  override fun fromJson(reader: JsonReader): Episode {
    var mask0 = -1
    var id: Int? = null
    // These start at boxed 0 rather than null because the reflective path passes them to primitive
    // int parameters, where null could not be unboxed. When the bit is set, the constructor
    // ignores the 0 and uses the default.
    var seasonNumber: Int? = 0
    var episodeNumber: Int? = 0
    var title: String? = null
    var titleFa: String? = null
    var episodeName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // id clears no mask bit because it has no default. Its absence is caught later by the
          // null check that throws missingProperty.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          seasonNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seasonNumber",
              "season_number", reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          episodeNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("episodeNumber",
              "episode_number", reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          titleFa = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          episodeName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("episodeName",
              "episode_name", reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc1 means bits 1 to 5 are clear, while bit 0 was never touched. For example,
    // {"id":5,"title":"Pilot"} gives 0xfffffff7, so the reflective path gives seasonNumber and
    // episodeNumber 0, titleFa null and episodeName "".
    if (mask0 == 0xffffffc1.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Episode(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          seasonNumber = seasonNumber!!,
          episodeNumber = episodeNumber!!,
          title = title,
          titleFa = titleFa,
          episodeName = episodeName!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<Episode> = this.constructorRef
          ?: Episode::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
              String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      @Suppress("UNCHECKED_CAST")
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          seasonNumber,
          episodeNumber,
          title,
          titleFa,
          episodeName,
          mask0,
          null
      )
    }
  }

  /**
   * A null value_ throws here. Wrapping the adapter with nullSafe() writes JSON null instead.
   */
  override fun toJson(writer: JsonWriter, value_: Episode?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("season_number")
    intAdapter.toJson(writer, value_.seasonNumber)
    writer.name("episode_number")
    intAdapter.toJson(writer, value_.episodeNumber)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("title_fa")
    nullableStringAdapter.toJson(writer, value_.titleFa)
    writer.name("episode_name")
    stringAdapter.toJson(writer, value_.episodeName)
    writer.endObject()
  }
}
