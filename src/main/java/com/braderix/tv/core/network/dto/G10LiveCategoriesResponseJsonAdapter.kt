/*
 * Reads and writes G10LiveCategoriesResponse as a JSON object with four string-list keys, and one
 * List<String> adapter serves all four. Unknown keys are skipped. A missing key becomes an empty
 * list, but an explicit JSON null for any key throws. toJson always writes all four keys in a
 * fixed order, so an empty list is written as [] and never left out.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused")
class G10LiveCategoriesResponseJsonAdapter(moshi: Moshi) : JsonAdapter<G10LiveCategoriesResponse>() {
    private val options = JsonReader.Options.of("categories", "languages", "countries", "sources")
    /**
     * Because all four keys have the same type, this one adapter is reused for every key.
     */
    private val listOfStringAdapter =
        moshi.adapter<List<String>>(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "categories",
        )

    override fun fromJson(reader: JsonReader): G10LiveCategoriesResponse {
        // Null here means the key has not been seen yet. For example, {"categories":["News"]}
        // gives categories [News] and leaves the other three as null until construction.
        var categories: List<String>? = null
        var languages: List<String>? = null
        var countries: List<String>? = null
        var sources: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            val selected = reader.selectName(options)
            if (selected == -1) {
                reader.skipName()
                reader.skipValue()
                continue
            }
            when (selected) {
                // An explicit null throws instead of falling back to an empty list, which keeps a
                // null value in the JSON apart from a missing key.
                0 -> categories = listOfStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("categories", "categories", reader)
                1 -> languages = listOfStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("languages", "languages", reader)
                2 -> countries = listOfStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("countries", "countries", reader)
                3 -> sources = listOfStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("sources", "sources", reader)
            }
        }
        reader.endObject()
        // Replacing unseen keys with empty lists here matches the constructor defaults, so the
        // constructor is called directly and no reflective lookup is needed.
        return G10LiveCategoriesResponse(
            categories = categories ?: emptyList(),
            languages = languages ?: emptyList(),
            countries = countries ?: emptyList(),
            sources = sources ?: emptyList(),
        )
    }

    override fun toJson(writer: JsonWriter, value: G10LiveCategoriesResponse?) {
        // Null input is rejected here; nullSafe() is the wrapper that handles nulls.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("categories")
        listOfStringAdapter.toJson(writer, value.categories)
        writer.name("languages")
        listOfStringAdapter.toJson(writer, value.languages)
        writer.name("countries")
        listOfStringAdapter.toJson(writer, value.countries)
        writer.name("sources")
        listOfStringAdapter.toJson(writer, value.sources)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(G10LiveCategoriesResponse)"
}
