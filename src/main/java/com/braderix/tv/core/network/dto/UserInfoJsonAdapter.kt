/*
 * Converts UserInfo to and from JSON using three adapters: int for the id, non-null string for the
 * username and nullable string for the two optional texts. fromJson records each key into a local
 * as it arrives and rejects a null id or username immediately. After endObject it throws if either
 * was never seen, while the optional fields pass through as null.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads and writes UserInfo by its snake_case JSON names. An absent key takes the class default;
 * unknown keys are skipped.
 */
class UserInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "username", "display_name", "subscription_type")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "username")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "displayName")

    override fun toString(): String = "GeneratedJsonAdapter(UserInfo)"

    override fun fromJson(reader: JsonReader): UserInfo {
        var id: Int? = null
        var username: String? = null
        var displayName: String? = null
        var subscriptionType: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The when branches follow the order in options: 0 is id, 1 username, 2
                // display_name and 3 subscription_type.
                0 -> id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> username = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("username", "username", reader)
                2 -> displayName = nullableStringAdapter.fromJson(reader)
                3 -> subscriptionType = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"id":7,"username":"u"} gives null displayName and subscriptionType.
        // {"username":"u"} throws missingProperty for id, and a present "id":null would already
        // have thrown inside the loop.
        return UserInfo(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            username = username ?: throw Util.missingProperty("username", "username", reader),
            displayName = displayName,
            subscriptionType = subscriptionType,
        )
    }

    override fun toJson(writer: JsonWriter, value_: UserInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("username")
        stringAdapter.toJson(writer, value_.username)
        // The optional fields are written even when null, leaving the writer to drop or keep them.
        writer.name("display_name")
        nullableStringAdapter.toJson(writer, value_.displayName)
        writer.name("subscription_type")
        nullableStringAdapter.toJson(writer, value_.subscriptionType)
        writer.endObject()
    }
}
