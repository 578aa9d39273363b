/*
 * Converts SearchResponse to and from JSON as a Moshi JsonAdapter. It hands items to a
 * List<ContentSummary> adapter, total to an Int adapter and livetv to a List<SearchLiveChannel>
 * adapter obtained from the same Moshi instance. fromJson uses a bitmask to track whether livetv,
 * the only defaulted property, appeared. It then chooses the primary constructor or the lazily
 * cached defaults constructor. toJson always writes all three keys.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SearchResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SearchResponse>() {
    /**
     * The when branches below rely on this order: items is 0, total is 1 and livetv is 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("items", "total", "livetv")

    private val listOfContentSummaryAdapter: JsonAdapter<List<ContentSummary>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ContentSummary::class.java),
            emptySet(), "items")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "total")

    private val listOfSearchLiveChannelAdapter: JsonAdapter<List<SearchLiveChannel>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, SearchLiveChannel::class.java),
            emptySet(), "livetv")

    @Volatile
    private var constructorRef: Constructor<SearchResponse>? = null

    /**
     * 36 is the exact length of "GeneratedJsonAdapter(SearchResponse)": 21 + 14 + 1.
     */
    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("SearchResponse").append(')') }

    override fun fromJson(reader: JsonReader): SearchResponse {
        var items: List<ContentSummary>? = null
        var total: Int? = null
        var livetv: List<SearchLiveChannel>? = null
        // Only bit 4 is used, for livetv at constructor parameter index 2.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    items = listOfContentSummaryAdapter.fromJson(reader)
                    if (items == null) throw Util.unexpectedNull("items", "items", reader)
                }
                1 -> {
                    total = intAdapter.fromJson(reader)
                    if (total == null) throw Util.unexpectedNull("total", "total", reader)
                }
                2 -> {
                    livetv = listOfSearchLiveChannelAdapter.fromJson(reader)
                    // An explicit "livetv": null throws instead of falling back to the empty-list
                    // default; only a missing key gets the default.
                    if (livetv == null) throw Util.unexpectedNull("livetv", "livetv", reader)
                    mask = mask and 4.inv()
                }
            }
        }
        reader.endObject()
        // -1 with bit 4 cleared is -5, so this branch runs only when livetv was read. That is why
        // livetv!! holds.
        if (mask == -5) {
            // Every defaulted property was present in the JSON.
            return SearchResponse(
                items = items ?: throw Util.missingProperty("items", "items", reader),
                total = total ?: throw Util.missingProperty("total", "total", reader),
                livetv = livetv!!,
            )
        }
        // Some defaulted properties were absent: use the synthetic defaults constructor.
        val localConstructor = constructorRef ?:
                SearchResponse::class.java.getDeclaredConstructor(List::class.java, Int::class.java,
                List::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            constructorRef = it }
        if (items == null) throw Util.missingProperty("items", "items", reader)
        if (total == null) throw Util.missingProperty("total", "total", reader)
        // When livetv is absent, the mask stays -1 with bit 4 set, so the constructor substitutes
        // emptyList(). For example, {"items":[],"total":0} yields a response with empty items and
        // livetv and total 0.
        return localConstructor.newInstance(items, total, livetv, mask, null) }

    override fun toJson(writer: JsonWriter, `value`: SearchResponse?) {
        when (value) {
            // Nulls are rejected outright, so a caller writing a nullable value must wrap this
            // adapter with nullSafe().
            null -> throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            else -> {
                writer.beginObject()
                writer.name("items")
                listOfContentSummaryAdapter.toJson(writer, value.items)
                writer.name("total")
                intAdapter.toJson(writer, value.total)
                writer.name("livetv")
                listOfSearchLiveChannelAdapter.toJson(writer, value.livetv)
                writer.endObject() } } } }
