/*
 * Converts ContentRequestInfo to and from a JSON object keyed by snake_case names. The per-type
 * adapters are fetched from Moshi once, when the adapter is built, and reused on every call.
 * fromJson matches each key to an index in options and records in a bitmask which defaulted fields
 * appeared. It then either calls the primary constructor directly or, when any defaulted field was
 * absent, a reflective defaults constructor, so missing fields take their Kotlin defaults. toJson
 * always writes all five keys in a fixed order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContentRequestInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ContentRequestInfo>() {
    /**
     * The position of each name here is the index that selectName returns, so the when branches in
     * fromJson depend on this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "vote_count",
            "user_voted",
            "status",
            "created_at",
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "id")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(), "userVoted")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "status")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "createdAt")

    /**
     * Looked up lazily on first use. If two threads race, each looks it up and stores an equal
     * Constructor, so the only cost is a repeated lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ContentRequestInfo>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("ContentRequestInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): ContentRequestInfo {
        var id: Int? = null
        // These starting values are placeholders. When a field's mask bit stays set, the defaults
        // constructor ignores the passed value and uses the declared default instead, which is why
        // status can start as null.
        var voteCount: Int? = 0
        var userVoted: Boolean? = false
        var status: String? = null
        var createdAt: String? = null
        // All bits start set. Bits 1 to 4 (voteCount, userVoted, status, createdAt) are cleared as
        // each key is read; id has no bit because it has no default.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed with their values so the reader stays aligned on
                    // the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a non-nullable field throws rather than falling back to the
                    // default.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    voteCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("voteCount", "vote_count", reader)
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    userVoted = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userVoted", "user_voted", reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    // createdAt is the only field that accepts an explicit null, and an explicit
                    // null still clears its bit.
                    createdAt = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFEF.toInt()
                }
            }
        }
        reader.endObject()
        // -1 with bits 1 to 4 cleared is ...11100001, which is -31, meaning every defaulted key
        // was present. For example, with only id and status present, only bit 3 is cleared, the
        // mask is -9, and the reflective path runs.
        if (mask == -31) {
            return ContentRequestInfo(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                voteCount = voteCount!!,
                userVoted = userVoted!!,
                status = status!!,
                createdAt = createdAt,
            )
        } else {
            // The signature is the Kotlin synthetic defaults constructor: the five fields, then an
            // int mask and the marker.
            val localConstructor = constructorRef ?: ContentRequestInfo::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
            // id is still checked here because a missing id has no default and must fail.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                voteCount,
                userVoted,
                status,
                createdAt,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ContentRequestInfo?) {
        // Nulls are rejected; a nullable value needs the nullSafe wrapper around this adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("vote_count")
        intAdapter.toJson(writer, value_.voteCount)
        writer.name("user_voted")
        booleanAdapter.toJson(writer, value_.userVoted)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("created_at")
        // created_at is always emitted, even when createdAt is null.
        nullableStringAdapter.toJson(writer, value_.createdAt)
        writer.endObject()
    }
}
