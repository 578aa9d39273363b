/*
 * Converts between JSON row objects and ContentRow, where all five parameters are optional.
 * fromJson clears one mask bit per key found, in constructor order from title at bit 0 to items at
 * bit 4. If all five keys were present it calls the constructor directly. Otherwise it passes the
 * mask to the synthetic defaults constructor, looked up by reflection once and cached in
 * constructorRef, so absent keys take ContentRow's declared defaults. toJson writes all five keys
 * in fixed order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContentRowJsonAdapter(moshi: Moshi) : JsonAdapter<ContentRow>() {

    private val options = JsonReader.Options.of("title", "title_fa", "type", "kind", "items")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "title")
    private val listOfContentSummaryAdapter = moshi.adapter<List<ContentSummary>>(
        Types.newParameterizedType(List::class.java, ContentSummary::class.java),
        emptySet(),
        "items",
    )

    override fun toString(): String = "GeneratedJsonAdapter(ContentRow)"

    override fun fromJson(reader: JsonReader): ContentRow {
        var title: String? = null
        var titleFa: String? = null
        var type: String? = null
        var kind: String? = null
        var items: List<ContentSummary>? = null

        // Each bit still set marks a defaulted parameter that was absent from the JSON
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The four string keys accept JSON null and still clear their bit, so an explicit
                // null type yields null rather than the content default.
                0 -> { title = nullableStringAdapter.fromJson(reader); mask = mask and 0xfffffffe.toInt() }
                1 -> { titleFa = nullableStringAdapter.fromJson(reader); mask = mask and 0xfffffffd.toInt() }
                2 -> { type = nullableStringAdapter.fromJson(reader); mask = mask and 0xfffffffb.toInt() }
                3 -> { kind = nullableStringAdapter.fromJson(reader); mask = mask and 0xfffffff7.toInt() }
                4 -> {
                    // Unlike the strings, items refuses JSON null even though the parameter
                    // defaults to emptyList(); only an absent key gets that default.
                    items = listOfContentSummaryAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("items", "items", reader)
                    mask = mask and 0xffffffef.toInt()
                }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // 0xffffffe0 is -1 with bits 0 to 4 cleared, meaning every key was seen; items!! cannot
        // throw because bit 4 is cleared only after a non-null list was read.
        if (mask == 0xffffffe0.toInt()) {
            return ContentRow(
                title = title,
                titleFa = titleFa,
                type = type,
                kind = kind,
                items = items!!,
            )
        } else {
            val constructor = constructorRef ?: ContentRow::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java,
                String::class.java, List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
            // For an object holding only title and an empty items list, the mask is 0xffffffee, so
            // bits 1 to 3 stay set and the row takes titleFa null, type content and kind null from
            // the defaults.
            return constructor.newInstance(title, titleFa, type, kind, items, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: ContentRow?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("title_fa")
        nullableStringAdapter.toJson(writer, value.titleFa)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("kind")
        nullableStringAdapter.toJson(writer, value.kind)
        writer.name("items")
        listOfContentSummaryAdapter.toJson(writer, value.items)
        writer.endObject()
    }

    @Volatile
    private var constructorRef: Constructor<ContentRow>? = null
}
