/*
 * Reads and writes G10HomeResponse as a JSON object whose only key is "rows". Each row list goes
 * to a List<G10ContentRow> adapter taken from the given Moshi. Unknown keys are skipped. A JSON
 * null for rows throws, and so does a missing rows key, so a returned object always holds a list.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused")
class G10HomeResponseJsonAdapter(moshi: Moshi) : JsonAdapter<G10HomeResponse>() {
    private val options = JsonReader.Options.of("rows")
    /**
     * Built with Types.newParameterizedType so that Moshi resolves the element type rather than a
     * raw List.
     */
    private val listOfG10ContentRowAdapter =
        moshi.adapter<List<G10ContentRow>>(
            Types.newParameterizedType(List::class.java, G10ContentRow::class.java),
            emptySet(),
            "rows",
        )

    override fun fromJson(reader: JsonReader): G10HomeResponse {
        var rows: List<G10ContentRow>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            val selected = reader.selectName(options)
            if (selected == -1) {
                reader.skipName()
                reader.skipValue()
                continue
            }
            when (selected) {
                0 -> rows = listOfG10ContentRowAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("rows", "rows", reader)
            }
        }
        reader.endObject()
        // A missing key throws missingProperty, which is a different error from the unexpectedNull
        // thrown for an explicit null.
        return G10HomeResponse(
            rows = rows ?: throw Util.missingProperty("rows", "rows", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: G10HomeResponse?) {
        // Null input is rejected here; nullSafe() is the wrapper that handles nulls.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rows")
        listOfG10ContentRowAdapter.toJson(writer, value.rows)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(G10HomeResponse)"
}
