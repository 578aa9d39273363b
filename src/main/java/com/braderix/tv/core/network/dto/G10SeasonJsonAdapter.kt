/*
 * Moshi adapter that maps G10Season to and from a JSON object with season_number and episodes.
 * fromJson records in a bit mask which defaulted arguments appeared. When episodes is present it
 * calls the constructor directly; otherwise it reflectively calls the Kotlin default-argument
 * constructor so the emptyList default applies. constructorRef caches that reflected constructor
 * between calls.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class G10SeasonJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<G10Season>() {
    private val options: JsonReader.Options = JsonReader.Options.of("season_number", "episodes")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "seasonNumber")

    private val listOfG10EpisodeAdapter: JsonAdapter<List<G10Episode>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, G10Episode::class.java),
            emptySet(), "episodes")

    /**
     * Filled lazily on first use, and Volatile makes the write visible to other threads; a race
     * only repeats the lookup of the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<G10Season>? = null

    /**
     * 31 is the exact length: 21 for "GeneratedJsonAdapter(", 9 for the name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("G10Season").append(')') }

    override fun fromJson(reader: JsonReader): G10Season {
        var seasonNumber: Int? = null
        var episodes: List<G10Episode>? = null
        // Bit set for each defaulted parameter that was absent from the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> seasonNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seasonNumber", "season_number", reader)
                1 -> {
                    episodes = listOfG10EpisodeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("episodes", "episodes", reader)
                    // Clearing bit 1 marks episodes, the second constructor parameter, as
                    // supplied; seasonNumber has no default, so it never touches the mask.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffd means bit 1 was cleared, so the episodes branch ran with a non-null list and
        // the cast below holds.
        if (mask0 == 0xfffffffd.toInt()) {
            // Every defaulted parameter is present, so the constructor can be called directly.
            return G10Season(
                seasonNumber = seasonNumber ?: throw Util.missingProperty("seasonNumber", "season_number",
                        reader),
                episodes = episodes as List<G10Episode>,
            )
        } else {
            // The lookup takes both parameters, then the int mask and the marker type of the
            // default-argument constructor. For {"season_number": 2}, mask stays -1 with bit 1
            // set, so the passed null is ignored and episodes becomes emptyList().
            val localConstructor: Constructor<G10Season> = this.constructorRef
                ?: G10Season::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                        List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            return localConstructor.newInstance(
                seasonNumber ?: throw Util.missingProperty("seasonNumber", "season_number",
                        reader),
                episodes,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: G10Season?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("season_number")
        intAdapter.toJson(writer, value_.seasonNumber)
        writer.name("episodes")
        listOfG10EpisodeAdapter.toJson(writer, value_.episodes)
        writer.endObject()
    }
}
