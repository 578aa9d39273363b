/*
 * Converts SearchLiveChannel objects to and from JSON objects as a Moshi JsonAdapter. fromJson
 * matches each key against a fixed Options table and hands the value to a cached Int, String or
 * nullable-String adapter. It also records in a bitmask which defaulted properties were seen.
 * After the object closes, it calls either the primary constructor or a reflective defaults
 * constructor driven by that mask. toJson writes all eight properties back under their JSON names,
 * and the lazily cached constructor is the only state shared between calls.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SearchLiveChannelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SearchLiveChannel>() {
    /**
     * selectName returns a name's position in this list, so the when branches 0 to 7 below must
     * stay in the same order as these names.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "slug", "logo_url", "category", "language",
        "country", "source")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "language")

    /**
     * This is looked up on the first decode that lacks a defaulted property and reused after that.
     * It is volatile so other threads see the stored Constructor, and a race between threads can
     * only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SearchLiveChannel>? = null

    /**
     * 39 is the exact length of "GeneratedJsonAdapter(SearchLiveChannel)": 21 + 17 + 1.
     */
    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("SearchLiveChannel").append(')') }

    override fun fromJson(reader: JsonReader): SearchLiveChannel {
        var id: Int? = null
        var name: String? = null
        var slug: String? = null
        var logoUrl: String? = null
        var category: String? = null
        var language: String? = null
        var country: String? = null
        var source: String? = null
        // All bits start set, and each defaulted property clears its own bit when read: bits 4, 8,
        // 16, 32, 64 and 128 for constructor parameters 2 to 7 (slug through source). id and name
        // have no default, so they never touch the mask.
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
                    // A repeated key overwrites the earlier value. id and name reject an explicit
                    // JSON null instead of leaving the value unset.
                    id = intAdapter.fromJson(reader)
                    if (id == null) throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) throw Util.unexpectedNull("name", "name", reader)
                }
                2 -> {
                    slug = stringAdapter.fromJson(reader)
                    if (slug == null) throw Util.unexpectedNull("slug", "slug", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    logoUrl = stringAdapter.fromJson(reader)
                    if (logoUrl == null) throw Util.unexpectedNull("logoUrl", "logo_url", reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    category = stringAdapter.fromJson(reader)
                    if (category == null) throw Util.unexpectedNull("category", "category", reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    // An explicit null is accepted for the nullable fields and still clears the
                    // bit, so the property ends up null, which is the same as its default.
                    language = nullableStringAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    country = nullableStringAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }
                7 -> {
                    source = nullableStringAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                }
            }
        }
        reader.endObject()
        // -1 with bits 4+8+16+32+64+128 = 252 cleared gives -253, which means all six defaulted
        // keys appeared. The !! assertions below therefore hold, because every branch that clears
        // the slug, logoUrl or category bit has already rejected null.
        if (mask == -253) {
            // Every defaulted property was present in the JSON.
            if (id == null) throw Util.missingProperty("id", "id", reader)
            return SearchLiveChannel(
                id = id,
                name = name ?: throw Util.missingProperty("name", "name", reader),
                slug = slug!!,
                logoUrl = logoUrl!!,
                category = category!!,
                language = language,
                country = country,
                source = source,
            )
        }
        // Some defaulted properties were absent: use the synthetic defaults constructor.
        val localConstructor = constructorRef ?:
                SearchLiveChannel::class.java.getDeclaredConstructor(Int::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
            // The Kotlin defaults constructor takes the eight properties, then an Int mask in
            // which a set bit means "use the default", then a marker argument, which is passed
            // here as null.
            constructorRef = it }
        if (id == null) throw Util.missingProperty("id", "id", reader)
        if (name == null) throw Util.missingProperty("name", "name", reader)
        // For example, {"id":1,"name":"A","slug":"s"} leaves mask = -1 and 4.inv() = -5. slug
        // becomes "s", logoUrl and category get "", and language, country and source get null. The
        // null values passed for unset slots are ignored because their bits are still set.
        return localConstructor.newInstance(id, name, slug, logoUrl, category, language, country,
                source, mask, null) }

    override fun toJson(writer: JsonWriter, `value`: SearchLiveChannel?) {
        when (value) {
            // Nulls are rejected outright, so a caller writing a nullable value must wrap this
            // adapter with nullSafe().
            null -> throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            else -> {
                writer.beginObject()
                writer.name("id")
                intAdapter.toJson(writer, value.id)
                writer.name("name")
                stringAdapter.toJson(writer, value.name)
                writer.name("slug")
                stringAdapter.toJson(writer, value.slug)
                writer.name("logo_url")
                stringAdapter.toJson(writer, value.logoUrl)
                writer.name("category")
                stringAdapter.toJson(writer, value.category)
                writer.name("language")
                // Every key is written, the nullable ones included, in the same order as the
                // Options table.
                nullableStringAdapter.toJson(writer, value.language)
                writer.name("country")
                nullableStringAdapter.toJson(writer, value.country)
                writer.name("source")
                nullableStringAdapter.toJson(writer, value.source)
                writer.endObject() } } } }
