/*
 * Converts G10CategoriesResponse to and from JSON with Moshi, mapping the keys content_types,
 * categories and years onto its three list properties. Reading walks the object once: it passes
 * each known key to a list adapter and records in a bit mask that the key was seen, and it skips
 * unknown keys. If every key was seen, the primary constructor is called directly; otherwise a
 * default-argument constructor is looked up by reflection, cached and given the mask. Writing
 * always emits the three keys in the same fixed order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class G10CategoriesResponseJsonAdapter(moshi: Moshi
) : JsonAdapter<G10CategoriesResponse>() {
    /**
     * Index order matters: selectName returns 0, 1 or 2 for these names, matching the branches in
     * fromJson, and -1 for any other name.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("content_types", "categories", "years")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "contentTypes")

    private val listOfIntAdapter: JsonAdapter<List<Int>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(), "years")

    @Volatile
    private var constructorRef: Constructor<G10CategoriesResponse>? = null

    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("G10CategoriesResponse").append(')') }

    override fun fromJson(reader: JsonReader): G10CategoriesResponse {
        var contentTypes: List<String>? = null
        var categories: List<String>? = null
        var years: List<Int>? = null
        // All bits start set, and each key read clears its own bit (0x1, 0x2 or 0x4), so a bit
        // still set means that parameter was absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a list is rejected instead of falling back to a
                    // default.
                    contentTypes = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentTypes",
                            "content_types", reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    categories = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categories",
                            "categories", reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    years = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("years", "years",
                            reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
            }
        }
        reader.endObject()
        // Clearing only the low three bits of -1 gives 0xfffffff8, which means all three keys
        // arrived.
        if (mask0 == 0xfffffff8.toInt()) {
            return G10CategoriesResponse(
                contentTypes = contentTypes!!,
                categories = categories!!,
                years = years!!
            )
        } else {
            // Example: if only years is present, mask0 is 0xfffffffb, and the constructor treats
            // bits 0 and 1 as "use the default" for contentTypes and categories, ignoring the
            // nulls passed for them.
            val localConstructor = constructorRef ?:
                    G10CategoriesResponse::class.java.getDeclaredConstructor(List::class.java,
                    List::class.java, List::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { constructorRef = it }
            return localConstructor.newInstance(
                contentTypes,
                categories,
                years,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: G10CategoriesResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content_types")
        listOfStringAdapter.toJson(writer, value_.contentTypes)
        writer.name("categories")
        listOfStringAdapter.toJson(writer, value_.categories)
        writer.name("years")
        listOfIntAdapter.toJson(writer, value_.years)
        writer.endObject()
    }
}
