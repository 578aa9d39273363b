/*
 * Converts UxSignalRequest to and from a JSON object with snake_case keys. fromJson accepts keys
 * in any order and skips unknown ones. It records in a bitmask which of platform, device_class and
 * payload appeared. It then calls the constructor directly or through a cached reflective defaults
 * constructor. toJson writes all six keys in a fixed order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UxSignalRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UxSignalRequest>() {
    /**
     * The order of names here fixes the indexes that selectName returns, so the branches in
     * fromJson must keep the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("kind", "session_id", "platform",
        "app_version", "device_class", "payload")

    /**
     * One String adapter serves all five string fields; the "kind" argument only labels the
     * adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "kind")

    private val nullableMapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Any::class.javaObjectType), emptySet(), "payload")

    /**
     * Concurrent first calls may each look up the constructor; each stores an equivalent one, so
     * the last write wins.
     */
    @Volatile
    private var constructorRef: Constructor<UxSignalRequest>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("UxSignalRequest").append(')') }

    override fun fromJson(reader: JsonReader): UxSignalRequest {
        var kind: String? = null
        var sessionId: String? = null
        var platform: String? = null
        var appVersion: String? = null
        var deviceClass: String? = null
        var payload: Map<String, Any?>? = null
        // All bits start set, meaning every defaulted parameter still uses its default; reading a
        // field clears the bit at that parameter's position.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for a non-null string field fails at once, even though a missing key
                // is only detected after the object ends.
                0 -> kind = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("kind", "kind", reader)
                1 -> sessionId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sessionId", "session_id", reader)
                2 -> {
                    platform = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("platform", "platform", reader)
                    // Clears bit 2, which matches platform's position as the third constructor
                    // parameter; deviceClass uses bit 4 and payload uses bit 5.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> appVersion = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("appVersion", "app_version", reader)
                4 -> {
                    deviceClass = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("deviceClass", "device_class", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    // An explicit JSON null still clears the bit, so a null payload in the input
                    // replaces the default instead of falling back to it.
                    payload = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        // Clearing bits 2, 4 and 5 from -1 leaves 0xffffffcb, which means all three defaulted
        // fields were read. If only platform was read, the mask is 0xfffffffb and the else branch
        // applies defaults for deviceClass and payload. In this branch the `!!` on platform and
        // deviceClass cannot fail, because their bits clear only after a non-null value is
        // assigned.
        if (mask0 == 0xffffffcb.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return UxSignalRequest(
                kind = kind ?: throw Util.missingProperty("kind", "kind", reader),
                sessionId = sessionId ?: throw Util.missingProperty("sessionId", "session_id", reader),
                platform = platform!!,
                appVersion = appVersion ?: throw Util.missingProperty("appVersion", "app_version", reader),
                deviceClass = deviceClass!!,
                payload = payload
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor; the mask tells it
            // which parameters fall back to their default values.
            var localConstructorRef = this.constructorRef
            // The signature is the six fields, then the int mask, then the marker type.
            if (localConstructorRef == null) {
                @Suppress("UNCHECKED_CAST")
                localConstructorRef = UxSignalRequest::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Map::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }
            }
            // kind, session_id and app_version have no mask bit, so they are still required here.
            // The trailing null fills the marker parameter.
            return localConstructorRef.newInstance(
                kind ?: throw Util.missingProperty("kind", "kind", reader),
                sessionId ?: throw Util.missingProperty("sessionId", "session_id", reader),
                platform,
                appVersion ?: throw Util.missingProperty("appVersion", "app_version", reader),
                deviceClass,
                payload,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: UxSignalRequest?) {
        // This adapter rejects null values; callers that need null must use nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("kind")
        stringAdapter.toJson(writer, value.kind)
        writer.name("session_id")
        stringAdapter.toJson(writer, value.sessionId)
        writer.name("platform")
        stringAdapter.toJson(writer, value.platform)
        writer.name("app_version")
        stringAdapter.toJson(writer, value.appVersion)
        writer.name("device_class")
        stringAdapter.toJson(writer, value.deviceClass)
        writer.name("payload")
        // payload is written through the nullable map adapter, so a null map reaches the writer as
        // a JSON null.
        nullableMapOfStringNullableAnyAdapter.toJson(writer, value.payload)
        writer.endObject()
    }
}
