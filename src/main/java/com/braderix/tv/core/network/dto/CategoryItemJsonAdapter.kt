/*
 * Converts CategoryItem to and from JSON and keeps Kotlin's declared defaults for keys that were
 * absent. fromJson clears one mask bit for each of name_fa, slug and count it finds. If all three
 * appear, it calls the primary constructor. Otherwise it calls the reflective defaults constructor
 * and passes the mask, so each parameter that was not seen takes its declared default. toJson
 * writes all four keys in a fixed order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CategoryItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CategoryItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "name_fa", "slug", "count")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "count")

    @Volatile
    private var constructorRef: Constructor<CategoryItem>? = null

    override fun toString(): String = "GeneratedJsonAdapter(CategoryItem)"

    override fun fromJson(reader: JsonReader): CategoryItem {
        var name: String? = null
        // These placeholders are passed when a key is missing, but the mask bit left set makes the
        // constructor use the declared default instead.
        var nameFa: String? = ""
        var slug: String? = ""
        var count: Int? = 0
        // Starts with every bit set. Bits 1, 2 and 3 (values 2, 4 and 8) stand for nameFa, slug
        // and count, matching their parameter positions.
        var mask1 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                1 -> {
                    nameFa = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nameFa", "name_fa", reader)
                    mask1 = mask1 and 2.inv()
                }
                2 -> {
                    slug = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug", "slug", reader)
                    mask1 = mask1 and 4.inv()
                }
                3 -> {
                    count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count", reader)
                    mask1 = mask1 and 8.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All defaulted properties were present, so the primary constructor can be used directly
        if (mask1 == 0xfffffff1.toInt()) {
            return CategoryItem(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                nameFa = nameFa as String,
                slug = slug as String,
                count = count!!,
            )
        }
        // Example: input with only name and slug gives mask1 = -1 and ~4, which is 0xfffffffb. The
        // bits for nameFa and count stay set, so this path runs and those two fields get their
        // defaults.
        val localConstructor =
            constructorRef ?: CategoryItem::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        // The arguments follow the defaults constructor's signature: the four properties, then the
        // mask, then null for the marker parameter.
        return localConstructor.newInstance(
            name ?: throw Util.missingProperty("name", "name", reader),
            nameFa,
            slug,
            count,
            mask1,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: CategoryItem?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("name_fa")
        stringAdapter.toJson(writer, value.nameFa)
        writer.name("slug")
        stringAdapter.toJson(writer, value.slug)
        writer.name("count")
        intAdapter.toJson(writer, value.count)
        writer.endObject()
    }
}
