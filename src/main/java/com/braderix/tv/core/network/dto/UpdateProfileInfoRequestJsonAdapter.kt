/*
 * Converts UpdateProfileInfoRequest to and from JSON with two adapters, one for the five nullable
 * strings and one for the optional kids flag. Nothing is required: every key may be absent or
 * null, both cases give null in the result, and fromJson never throws for a missing field. toJson
 * names all six keys in fixed order and leaves null handling to the nullable adapters and the
 * writer.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Reads and writes UpdateProfileInfoRequest by its snake_case JSON names. An absent key takes the class default;
 * unknown keys are skipped.
 */
class UpdateProfileInfoRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UpdateProfileInfoRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "avatar_id", "avatar_type", "preset_value",
        "is_kids", "kids_age_group")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * The boxed Boolean type is requested so the flag may be null, unlike the primitive boolean
     * adapter used for the required flags in SubscriptionStatusJsonAdapter.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isKids")

    override fun toString(): String = "GeneratedJsonAdapter(UpdateProfileInfoRequest)"

    override fun fromJson(reader: JsonReader): UpdateProfileInfoRequest {
        var name: String? = null
        var avatarId: String? = null
        var avatarType: String? = null
        var presetValue: String? = null
        var isKids: Boolean? = null
        var kidsAgeGroup: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = nullableStringAdapter.fromJson(reader)
                1 -> avatarId = nullableStringAdapter.fromJson(reader)
                2 -> avatarType = nullableStringAdapter.fromJson(reader)
                3 -> presetValue = nullableStringAdapter.fromJson(reader)
                4 -> isKids = nullableBooleanAdapter.fromJson(reader)
                5 -> kidsAgeGroup = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With no defaults or checks, absent and explicit null cannot be told apart after reading;
        // {} and {"is_kids":null} give the same object.
        return UpdateProfileInfoRequest(
            name = name,
            avatarId = avatarId,
            avatarType = avatarType,
            presetValue = presetValue,
            isKids = isKids,
            kidsAgeGroup = kidsAgeGroup,
        )
    }

    override fun toJson(writer: JsonWriter, value_: UpdateProfileInfoRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("avatar_id")
        nullableStringAdapter.toJson(writer, value_.avatarId)
        writer.name("avatar_type")
        nullableStringAdapter.toJson(writer, value_.avatarType)
        writer.name("preset_value")
        nullableStringAdapter.toJson(writer, value_.presetValue)
        // With the writer's serializeNulls off, which is the default, a null isKids drops the
        // is_kids pair, so only the set fields reach the JSON.
        writer.name("is_kids")
        nullableBooleanAdapter.toJson(writer, value_.isKids)
        writer.name("kids_age_group")
        nullableStringAdapter.toJson(writer, value_.kidsAgeGroup)
        writer.endObject()
    }
}
