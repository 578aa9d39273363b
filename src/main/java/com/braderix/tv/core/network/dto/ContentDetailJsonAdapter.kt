/*
 * Converts a ContentDetail to and from a JSON object with Moshi. Reading matches each key against
 * a fixed name list and hands it to a per-type delegate adapter. It records in a bitmask which
 * optional properties appeared. Writing emits all 22 properties in the same order. When every
 * optional key appeared, the primary constructor is called directly. Otherwise the Kotlin
 * default-argument constructor is found by reflection once, cached, and given the mask so that
 * absent properties take their declared defaults. The name list, mask bits, reflective signature
 * and both argument lists must all follow the same property order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Every delegate adapter is requested from the given Moshi once, at construction. So building this
 * adapter fails at once if a nested type such as Episode or Editorial has no adapter.
 */
class ContentDetailJsonAdapter(moshi: Moshi) : JsonAdapter<ContentDetail>() {

    /**
     * Holds the reflective default-argument constructor after its first lookup. Volatile makes a
     * value stored by one thread visible to others. Concurrent first calls may each do the lookup
     * and store an equal constructor.
     */
    @Volatile
    private var constructorRef: Constructor<ContentDetail>? = null

    /**
     * This order sets the indices that selectName returns. Index n here must match branch n in
     * fromJson and bit n in the mask. JSON keys are spelled differently from the property names,
     * for example title_fa for titleFa.
     */
    private val options = JsonReader.Options.of(
        "id",
        "title",
        "title_fa",
        "slug",
        "type",
        "year",
        "rating_imdb",
        "poster_url",
        "backdrop_url",
        "description",
        "description_fa",
        "is_streamable",
        "genres",
        "directors",
        "actors",
        "duration_minutes",
        "country",
        "episodes",
        "download_links",
        "availability",
        "request",
        "editorial",
    )

    /**
     * Non-null Int adapter, used only for id. The last argument only labels the property in lookup
     * errors.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "id")
    /**
     * Shared by every String? property, not only title. It passes JSON null through as null.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "title")
    /**
     * Boxed Int type, so JSON null is accepted. Shared by year, isStreamable and durationMinutes.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "year")
    private val nullableDoubleAdapter = moshi.adapter<Double?>(Double::class.javaObjectType, emptySet(), "ratingImdb")
    /**
     * Shared by genres, directors and actors.
     */
    private val nullableListOfStringAdapter =
        moshi.adapter<List<String>?>(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "genres",
        )
    private val nullableListOfEpisodeAdapter =
        moshi.adapter<List<Episode>?>(
            Types.newParameterizedType(List::class.java, Episode::class.java),
            emptySet(),
            "episodes",
        )
    private val nullableListOfDownloadLinkAdapter =
        moshi.adapter<List<DownloadLink>?>(
            Types.newParameterizedType(List::class.java, DownloadLink::class.java),
            emptySet(),
            "downloadLinks",
        )
    /**
     * Each nested-object delegate consumes the whole sub-object, including a JSON null.
     */
    private val nullableContentRequestInfoAdapter =
        moshi.adapter<ContentRequestInfo?>(ContentRequestInfo::class.java, emptySet(), "request")
    private val nullableEditorialAdapter =
        moshi.adapter<Editorial?>(Editorial::class.java, emptySet(), "editorial")

    /**
     * Builds one ContentDetail from one JSON object. A key that appears twice keeps its last
     * value, and unknown keys are skipped. id must be present and non-null: Util.missingProperty
     * throws if it is absent, and Util.unexpectedNull throws if it is JSON null.
     */
    override fun fromJson(reader: JsonReader): ContentDetail {
        var id: Int? = null
        var title: String? = null
        var titleFa: String? = null
        var slug: String? = null
        var type: String? = null
        var year: Int? = null
        var ratingImdb: Double? = null
        var posterUrl: String? = null
        var backdropUrl: String? = null
        var description: String? = null
        var descriptionFa: String? = null
        var isStreamable: Int? = null
        var genres: List<String>? = null
        var directors: List<String>? = null
        var actors: List<String>? = null
        var durationMinutes: Int? = null
        var country: String? = null
        var episodes: List<Episode>? = null
        var downloadLinks: List<DownloadLink>? = null
        var availability: String? = null
        var request: ContentRequestInfo? = null
        var editorial: Editorial? = null
        // Bit n is cleared once parameter n was read; set bits let the synthetic constructor apply defaults.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // id has no mask bit because it has no default. Its absence is checked after the
                // loop instead.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    // An explicit JSON null also clears the bit, so the property becomes null
                    // rather than its default. Only a missing key keeps the default.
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
                    type = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 4).inv()
                }
                5 -> {
                    year = nullableIntAdapter.fromJson(reader)
                    mask = mask and (1 shl 5).inv()
                }
                6 -> {
                    ratingImdb = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and (1 shl 6).inv()
                }
                7 -> {
                    posterUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 7).inv()
                }
                8 -> {
                    backdropUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 8).inv()
                }
                9 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 9).inv()
                }
                10 -> {
                    descriptionFa = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 10).inv()
                }
                11 -> {
                    isStreamable = nullableIntAdapter.fromJson(reader)
                    mask = mask and (1 shl 11).inv()
                }
                12 -> {
                    genres = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 12).inv()
                }
                13 -> {
                    directors = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 13).inv()
                }
                14 -> {
                    actors = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 14).inv()
                }
                15 -> {
                    durationMinutes = nullableIntAdapter.fromJson(reader)
                    mask = mask and (1 shl 15).inv()
                }
                16 -> {
                    country = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 16).inv()
                }
                17 -> {
                    episodes = nullableListOfEpisodeAdapter.fromJson(reader)
                    mask = mask and (1 shl 17).inv()
                }
                18 -> {
                    downloadLinks = nullableListOfDownloadLinkAdapter.fromJson(reader)
                    mask = mask and (1 shl 18).inv()
                }
                19 -> {
                    availability = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 19).inv()
                }
                20 -> {
                    request = nullableContentRequestInfoAdapter.fromJson(reader)
                    mask = mask and (1 shl 20).inv()
                }
                21 -> {
                    editorial = nullableEditorialAdapter.fromJson(reader)
                    mask = mask and (1 shl 21).inv()
                }
                -1 -> {
                    // Index -1 means the name is not in options. Both the name and the value must
                    // be consumed so the reader lands on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // All of bits 1..21 cleared: every optional property was present.
        if (mask == -4194303) {
            // Fast path with no reflection. Example: if only title is missing, bit 1 stays set and
            // mask is -4194301. The check fails, and the reflective path below supplies title's
            // default.
            return ContentDetail(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title,
                titleFa = titleFa,
                slug = slug,
                type = type,
                year = year,
                ratingImdb = ratingImdb,
                posterUrl = posterUrl,
                backdropUrl = backdropUrl,
                description = description,
                descriptionFa = descriptionFa,
                isStreamable = isStreamable,
                genres = genres,
                directors = directors,
                actors = actors,
                durationMinutes = durationMinutes,
                country = country,
                episodes = episodes,
                downloadLinks = downloadLinks,
                availability = availability,
                request = request,
                editorial = editorial,
            )
        }
        // This is the signature of the compiler-generated constructor. It takes the 22 properties
        // in declaration order, with id as a primitive int and the other numbers boxed, followed
        // by the int mask and a marker type. It must change whenever ContentDetail's constructor
        // changes, or getDeclaredConstructor throws NoSuchMethodException.
        val localConstructor: Constructor<ContentDetail> = this.constructorRef
            ?: ContentDetail::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                Double::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                List::class.java,
                List::class.java,
                List::class.java,
                Int::class.javaObjectType,
                String::class.java,
                List::class.java,
                List::class.java,
                String::class.java,
                ContentRequestInfo::class.java,
                Editorial::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // The mask tells the constructor which arguments to replace with defaults, and the marker
        // argument is passed as null. id is checked again because it has nothing to fall back on.
        // An exception thrown inside the constructor arrives wrapped in InvocationTargetException.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            title,
            titleFa,
            slug,
            type,
            year,
            ratingImdb,
            posterUrl,
            backdropUrl,
            description,
            descriptionFa,
            isStreamable,
            genres,
            directors,
            actors,
            durationMinutes,
            country,
            episodes,
            downloadLinks,
            availability,
            request,
            editorial,
            mask,
            null,
        )
    }

    /**
     * Writes all 22 keys in options order. Null properties go to the nullable delegates, and the
     * writer's serializeNulls setting decides whether their JSON null is kept or the key dropped.
     * A null ContentDetail is rejected outright.
     */
    override fun toJson(writer: JsonWriter, value_: ContentDetail?) {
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
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("year")
        nullableIntAdapter.toJson(writer, value_.year)
        writer.name("rating_imdb")
        nullableDoubleAdapter.toJson(writer, value_.ratingImdb)
        writer.name("poster_url")
        nullableStringAdapter.toJson(writer, value_.posterUrl)
        writer.name("backdrop_url")
        nullableStringAdapter.toJson(writer, value_.backdropUrl)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("description_fa")
        nullableStringAdapter.toJson(writer, value_.descriptionFa)
        writer.name("is_streamable")
        nullableIntAdapter.toJson(writer, value_.isStreamable)
        writer.name("genres")
        nullableListOfStringAdapter.toJson(writer, value_.genres)
        writer.name("directors")
        nullableListOfStringAdapter.toJson(writer, value_.directors)
        writer.name("actors")
        nullableListOfStringAdapter.toJson(writer, value_.actors)
        writer.name("duration_minutes")
        nullableIntAdapter.toJson(writer, value_.durationMinutes)
        writer.name("country")
        nullableStringAdapter.toJson(writer, value_.country)
        writer.name("episodes")
        nullableListOfEpisodeAdapter.toJson(writer, value_.episodes)
        writer.name("download_links")
        nullableListOfDownloadLinkAdapter.toJson(writer, value_.downloadLinks)
        writer.name("availability")
        nullableStringAdapter.toJson(writer, value_.availability)
        writer.name("request")
        nullableContentRequestInfoAdapter.toJson(writer, value_.request)
        writer.name("editorial")
        nullableEditorialAdapter.toJson(writer, value_.editorial)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ContentDetail)"
}
