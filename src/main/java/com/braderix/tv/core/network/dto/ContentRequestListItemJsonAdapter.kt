/*
 * Converts between JSON objects with snake_case keys and ContentRequestListItem values through
 * Moshi. fromJson reads keys in any order, matches each by index against options and hands its
 * value to one of four shared per-type adapters. It also records in a bitmask which of the nine
 * parameters after id and title were present. When all nine appeared it calls the constructor
 * directly; otherwise it passes the mask to Kotlin's synthetic defaults constructor, found by
 * reflection and cached in constructorRef. toJson writes all eleven keys back in a fixed order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContentRequestListItemJsonAdapter(moshi: Moshi) : JsonAdapter<ContentRequestListItem>() {

    /**
     * Positions here are the indices selectName returns and the when branches in fromJson switch
     * on, so reordering or inserting a name shifts every branch after it.
     */
    private val options = JsonReader.Options.of(
        "id", "title", "content_type", "content_id", "note",
        "status", "vote_count", "user_voted", "created_by_username",
        "created_at", "fulfilled_content_id",
    )
    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "id")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "title")
    /**
     * Used for content_id and fulfilled_content_id, the only two keys whose JSON null is accepted
     * instead of raising unexpectedNull.
     */
    private val nullableIntAdapter =
        moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "contentId")
    private val booleanAdapter =
        moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(), "userVoted")

    override fun toString(): String = "GeneratedJsonAdapter(ContentRequestListItem)"

    override fun fromJson(reader: JsonReader): ContentRequestListItem {
        var id: Int? = null
        var title: String? = null
        var contentType: String? = null
        var contentId: Int? = null
        var note: String? = null
        var status: String? = null
        // voteCount and userVoted start at placeholder values; if their keys are absent their mask
        // bits stay set, and the synthetic constructor uses the declared defaults instead of
        // these.
        var voteCount = 0
        var userVoted = false
        var createdByUsername: String? = null
        var createdAt: String? = null
        var fulfilledContentId: Int? = null
        // Each bit still set marks a defaulted parameter that was absent from the JSON
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> title = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("title", "title", reader)
                2 -> {
                    contentType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("contentType", "content_type", reader)
                    // Bit n stands for constructor parameter n, so content_type, the third
                    // parameter, clears bit 2; bits 0 and 1 for id and title are never cleared
                    // because those two are checked for null instead.
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    // An explicit JSON null still clears bit 3, so it overrides the default with
                    // null rather than falling back to it.
                    contentId = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    note = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("note", "note", reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    status = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("status", "status", reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    voteCount = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("voteCount", "vote_count", reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    userVoted = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("userVoted", "user_voted", reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    createdByUsername = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "createdByUsername", "created_by_username", reader,
                        )
                    mask = mask and 0xfffffeff.toInt()
                }
                9 -> {
                    createdAt = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("createdAt", "created_at", reader)
                    mask = mask and 0xfffffdff.toInt()
                }
                10 -> {
                    fulfilledContentId = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffbff.toInt()
                }
                -1 -> {
                    // selectName returned -1 without consuming the unknown name, so both the name
                    // and its whole value are skipped to keep the reader aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xfffff803 is -1 with bits 2 through 10 cleared, meaning all nine defaulted keys were
        // present; the !! calls below cannot throw because each bit is cleared only after a
        // non-null read.
        if (mask == 0xfffff803.toInt()) {
            return ContentRequestListItem(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                contentType = contentType!!,
                note = note!!,
                status = status!!,
                voteCount = voteCount,
                userVoted = userVoted,
                createdByUsername = createdByUsername!!,
                createdAt = createdAt!!,
                contentId = contentId,
                fulfilledContentId = fulfilledContentId,
            )
        } else {
            // If only id, title, content_type and status are present, bits 2 and 5 are cleared,
            // giving 0xffffffdb; that mismatch routes here, and the still-set bits 3, 4 and 6 to
            // 10 make the constructor apply defaults to the other seven parameters.
            val constructor = constructorRef ?: ContentRequestListItem::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
            // Arguments follow the parameter types looked up above, then the mask and null for the
            // marker. The lookup is cached in the volatile field, and at worst runs more than once
            // if two threads race on first use.
            return constructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                title ?: throw Util.missingProperty("title", "title", reader),
                contentType,
                contentId,
                note,
                status,
                voteCount,
                userVoted,
                createdByUsername,
                createdAt,
                fulfilledContentId,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ContentRequestListItem?) {
        // Writing a null item is rejected here; wrapping the adapter with nullSafe() emits JSON
        // null instead.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("content_type")
        stringAdapter.toJson(writer, value.contentType)
        writer.name("content_id")
        nullableIntAdapter.toJson(writer, value.contentId)
        writer.name("note")
        stringAdapter.toJson(writer, value.note)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("vote_count")
        intAdapter.toJson(writer, value.voteCount)
        writer.name("user_voted")
        booleanAdapter.toJson(writer, value.userVoted)
        writer.name("created_by_username")
        stringAdapter.toJson(writer, value.createdByUsername)
        writer.name("created_at")
        stringAdapter.toJson(writer, value.createdAt)
        writer.name("fulfilled_content_id")
        nullableIntAdapter.toJson(writer, value.fulfilledContentId)
        writer.endObject()
    }

    @Volatile
    private var constructorRef: Constructor<ContentRequestListItem>? = null
}
