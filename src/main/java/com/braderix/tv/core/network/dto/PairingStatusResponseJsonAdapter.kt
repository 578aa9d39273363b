/*
 * Converts PairingStatusResponse to and from JSON with Moshi, mapping each snake_case key to its
 * property. fromJson reads the object once and sends each recognised key through one of four
 * nested adapters. While it reads, it records in a bit mask which keys appeared. That mask decides
 * how the object is built: the plain constructor when every key was seen, otherwise a constructor
 * that fills in defaults, found by reflection and cached in constructorRef for later calls. toJson
 * writes all eight keys back in a fixed order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PairingStatusResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PairingStatusResponse>() {
    /**
     * Filled on the first fromJson call that needs defaults and reused after that. It is volatile
     * so a write from one thread is seen by others, and a race only means two threads look up the
     * same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<PairingStatusResponse>? = null

    /**
     * The order here fixes the index that selectName returns. It must match the when branches in
     * fromJson and the bit each branch clears, so index 0 is status and index 7 is profiles.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "token", "user_id",
            "display_name", "subscription_type", "expires_in", "user", "profiles")

    /**
     * Shared by all four string keys: status, token, display_name and subscription_type.
     */
    @Suppress("UNCHECKED_CAST")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "status")

    /**
     * Uses the boxed Int type so JSON null maps to a null Int?. Shared by user_id and expires_in.
     */
    @Suppress("UNCHECKED_CAST")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "userId")

    @Suppress("UNCHECKED_CAST")
    private val nullableUserInfoAdapter: JsonAdapter<UserInfo?> = moshi.adapter(UserInfo::class.java,
        emptySet(), "user")

    /**
     * Uses a parameterised List<UserProfileInfo> type so each array element is read as a
     * UserProfileInfo.
     */
    @Suppress("UNCHECKED_CAST")
    private val nullableListOfUserProfileInfoAdapter:
            JsonAdapter<List<UserProfileInfo>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, UserProfileInfo::class.java), emptySet(),
        "profiles")

    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("PairingStatusResponse")
            append(')')
        }

    override fun fromJson(reader: JsonReader): PairingStatusResponse {
        var status: String? = null
        var token: String? = null
        var userId: Int? = null
        var displayName: String? = null
        var subscriptionType: String? = null
        var expiresIn: Int? = null
        var user: UserInfo? = null
        var profiles: List<UserProfileInfo>? = null
        // Starts with all 32 bits set. Each key that is seen clears its own bit, from bit 0 for
        // status up to bit 7 for profiles, even when its value is JSON null. Bits 8 to 31 are
        // never cleared.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key gives -1. A repeated key is read again, and its later value replaces
            // the earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    token = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    userId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    displayName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    subscriptionType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    expiresIn = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    user = nullableUserInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    profiles = nullableListOfUserProfileInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The mask equals 0xffffff00 only when all eight keys appeared. For example, a body with
        // just status and token leaves 0xfffffffc, so the reflective branch runs and the bits
        // still set, 2 to 7, tell it which parameters take their defaults. Because every default
        // is null, the result matches what the plain constructor would give.
        return if (mask0 == 0xffffff00.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            PairingStatusResponse(
                status = status,
                token = token,
                userId = userId,
                displayName = displayName,
                subscriptionType = subscriptionType,
                expiresIn = expiresIn,
                user = user,
                profiles = profiles
            )
        }
        else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<PairingStatusResponse> =
                this.constructorRef ?:
                    PairingStatusResponse::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, Int::class.javaObjectType, String::class.java,
                        String::class.java, Int::class.javaObjectType, UserInfo::class.java,
                        List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        // Stores the constructor so later partial bodies skip the reflective
                        // lookup.
                        this.constructorRef = it
                    }
            // Arguments follow the looked-up signature: the eight properties, then the Int mask,
            // then null in the marker slot.
            localConstructor.newInstance(
                status,
                token,
                userId,
                displayName,
                subscriptionType,
                expiresIn,
                user,
                profiles,
                mask0,
                null
            )
        }
    }

    /**
     * Writes every property in declaration order under its wire name, nulls included. Whether null
     * entries actually appear in the output is left to the nested adapters and the writer's null
     * setting.
     */
    override fun toJson(writer: JsonWriter, value_: PairingStatusResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("token")
        nullableStringAdapter.toJson(writer, value_.token)
        writer.name("user_id")
        nullableIntAdapter.toJson(writer, value_.userId)
        writer.name("display_name")
        nullableStringAdapter.toJson(writer, value_.displayName)
        writer.name("subscription_type")
        nullableStringAdapter.toJson(writer, value_.subscriptionType)
        writer.name("expires_in")
        nullableIntAdapter.toJson(writer, value_.expiresIn)
        writer.name("user")
        nullableUserInfoAdapter.toJson(writer, value_.user)
        writer.name("profiles")
        nullableListOfUserProfileInfoAdapter.toJson(writer, value_.profiles)
        writer.endObject()
    }
}
