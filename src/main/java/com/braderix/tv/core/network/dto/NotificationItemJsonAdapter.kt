/*
 * Converts NotificationItem to and from a JSON object with the keys id, title, body, link, is_read
 * and created_at. fromJson reads the keys in any order into local variables. It throws on an
 * explicit null for id, title, is_read or created_at, and records in a bit mask which of the other
 * keys appeared. The adapter keeps per-type delegate adapters taken from the Moshi instance and a
 * lazily cached constructor as its only mutable state, while toJson writes all six names in a
 * fixed order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NotificationItemJsonAdapter(
    moshi: Moshi,
): JsonAdapter<NotificationItem>() {
    /**
     * The order sets the indexes that selectName returns, from 0 for id to 5 for created_at, and
     * these must match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "body", "link",
        "is_read", "created_at")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "id")

    /**
     * This adapter is looked up once for the String type and is reused for created_at in both
     * directions.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "body")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "isRead")

    /**
     * This caches the reflective default-arguments constructor that is needed when a defaulted key
     * is missing. Volatile makes a stored reference visible to other threads, and a race between
     * threads only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<NotificationItem>? = null

    override fun fromJson(reader: JsonReader): NotificationItem {
        var id: Int? = null
        var title: String? = null
        var body: String? = null
        var link: String? = null
        // isRead starts as false rather than null, so the isRead!! on the constructor path
        // succeeds when is_read is absent. Its still-set mask bit 16 then makes the constructor
        // apply its own default.
        var isRead: Boolean? = false
        var createdAt: String? = null
        // All 32 bits start set, and each defaulted key that appears clears its bit: title 2, body
        // 4, link 8, is_read 16, created_at 32. id has no bit because it must always be supplied.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // input do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
                0 -> {
                    // id non-null Int
                    val intId = intAdapter.fromJson(reader)
                    if (intId != null) {
                        id = intId
                    } else throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    body = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    link = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    val boolIsRead = booleanAdapter.fromJson(reader)
                    if (boolIsRead != null) {
                        isRead = boolIsRead
                        mask0 = mask0 and (16.inv())
                    } else throw Util.unexpectedNull("isRead", "is_read", reader)
                }
                5 -> {
                    // createdAt non-null String
                    val stringCreatedAt = stringAdapter.fromJson(reader)
                    if (stringCreatedAt != null) {
                        createdAt = stringCreatedAt
                    } else throw Util.unexpectedNull("createdAt", "created_at", reader)
                    mask0 = mask0 and (32.inv())
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFC1 is -1 with the bits 2, 4, 8, 16 and 32 cleared, meaning every defaulted key
        // was present. If body is absent, bit 4 stays set, the mask is 0xFFFFFFC5, and parsing
        // falls through to the reflective constructor.
        if (mask0 == 0xFFFFFFC1.toInt()) {
            // All defaulted properties are present — invoke the primary constructor directly
            if (id != null) {
                return NotificationItem(
                    id = id,
                    title = title!!,
                    body = body,
                    link = link,
                    isRead = isRead!!,
                    createdAt = createdAt!!
                )
            } else throw Util.missingProperty("id", "id", reader)
        }
        // The parameter list is the six property types, then the Int mask and the Kotlin
        // default-constructor marker. A null title or createdAt passed here for a missing key is
        // replaced by the property default, because its mask bit is still set.
        @Suppress("UNCHECKED_CAST")
        val constructor = constructorRef ?: NotificationItem::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            String::class.java,
            Boolean::class.javaPrimitiveType,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // A missing id fails here as well, because id has no default bit to fall back on.
        return if (id != null) {
            constructor.newInstance(id, title, body, link, isRead!!, createdAt, mask0, null)
        } else throw Util.missingProperty("id", "id", reader)
    }

    override fun toJson(writer: JsonWriter, value_: NotificationItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in a fixed order whatever the input order was. Whether a null body or
        // link appears in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("body")
        nullableStringAdapter.toJson(writer, value_.body)
        writer.name("link")
        nullableStringAdapter.toJson(writer, value_.link)
        writer.name("is_read")
        booleanAdapter.toJson(writer, value_.isRead)
        writer.name("created_at")
        stringAdapter.toJson(writer, value_.createdAt)
        writer.endObject()
    }

    /**
     * The capacity of 38 is the exact length of the resulting text: 21 + 16 + 1 characters.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("NotificationItem").append(')')
    }
}
