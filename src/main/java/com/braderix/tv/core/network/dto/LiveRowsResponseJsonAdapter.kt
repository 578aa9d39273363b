/*
 * Reads and writes a LiveRowsResponse whose single rows key holds a list, decoded element by
 * element through the adapter Moshi supplies for LiveRow. An absent rows key becomes an empty
 * list, while an explicit JSON null is rejected.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Reads and writes LiveRowsResponse by its snake_case JSON names. An absent key takes the class default;
 * unknown keys are skipped.
 */
class LiveRowsResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LiveRowsResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("rows")

    /**
     * The parameterized type carries LiveRow as the element type, which Moshi needs to pick an
     * adapter for each entry.
     */
    private val listOfLiveRowAdapter: JsonAdapter<List<LiveRow>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, LiveRow::class.java),
        emptySet(), "rows")

    override fun toString(): String = "GeneratedJsonAdapter(LiveRowsResponse)"

    override fun fromJson(reader: JsonReader): LiveRowsResponse {
        var rows: List<LiveRow>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // {"rows": null} throws here, naming rows and the reader path, whereas {} leaves
                // rows null and gets emptyList() below.
                0 -> rows = listOfLiveRowAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("rows", "rows", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LiveRowsResponse(
            rows = rows ?: emptyList(),
        )
    }

    override fun toJson(writer: JsonWriter, value_: LiveRowsResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rows")
        listOfLiveRowAdapter.toJson(writer, value_.rows)
        writer.endObject()
    }
}
