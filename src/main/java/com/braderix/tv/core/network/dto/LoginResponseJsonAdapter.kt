/*
 * Converts LoginResponse to and from JSON, passing the nested user object and the profiles array
 * to adapters obtained from the same Moshi instance. Reading fills three locals in whatever order
 * the keys arrive and builds the result after endObject. Token and user must be present and
 * non-null, while profiles may be missing or null.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Reads and writes LoginResponse by its snake_case JSON names. An absent key takes the class default;
 * unknown keys are skipped.
 */
class LoginResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LoginResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("token", "user", "profiles")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "token")

    private val userInfoAdapter: JsonAdapter<UserInfo> =
        moshi.adapter(UserInfo::class.java, emptySet(), "user")

    /**
     * Typed as a nullable list, so a JSON null for profiles reads as null instead of throwing; the
     * parameterized type tells Moshi to decode each element as UserProfileInfo.
     */
    private val nullableListOfUserProfileInfoAdapter: JsonAdapter<List<UserProfileInfo>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, UserProfileInfo::class.java),
        emptySet(), "profiles")

    override fun toString(): String = "GeneratedJsonAdapter(LoginResponse)"

    override fun fromJson(reader: JsonReader): LoginResponse {
        var token: String? = null
        var user: UserInfo? = null
        var profiles: List<UserProfileInfo>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> token = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("token", "token", reader)
                // The user adapter consumes the nested object fully, so any error inside it
                // surfaces before the remaining keys are read.
                1 -> user = userInfoAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("user", "user", reader)
                2 -> profiles = nullableListOfUserProfileInfoAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"token":"t","user":{...}} gives profiles = null, since nothing here replaces a
        // missing list.
        return LoginResponse(
            token = token ?: throw Util.missingProperty("token", "token", reader),
            user = user ?: throw Util.missingProperty("user", "user", reader),
            profiles = profiles,
        )
    }

    override fun toJson(writer: JsonWriter, value_: LoginResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.name("user")
        userInfoAdapter.toJson(writer, value_.user)
        writer.name("profiles")
        nullableListOfUserProfileInfoAdapter.toJson(writer, value_.profiles)
        writer.endObject()
    }
}
