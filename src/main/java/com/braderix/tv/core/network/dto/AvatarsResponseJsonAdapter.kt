package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Converts AvatarsResponse to and from a JSON object whose only known key is avatars. fromJson
 * skips other keys and decodes the list with the element adapter Moshi resolves for AvatarInfo. It
 * notes in a one-bit mask whether the key appeared. With the key present, it calls the constructor
 * directly; without it, the cached reflective defaults constructor supplies an empty list.
 */
class AvatarsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AvatarsResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("avatars")

    private val listOfAvatarInfoAdapter: JsonAdapter<List<AvatarInfo>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, AvatarInfo::class.java),
            emptySet(), "avatars")

    @Volatile
    private var constructorRef: Constructor<AvatarsResponse>? = null

    public override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("AvatarsResponse").append(')') }

    public override fun fromJson(reader: JsonReader): AvatarsResponse {
        var avatars: List<AvatarInfo>? = null
        var _mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null throws instead of falling back to the empty default.
                    avatars = listOfAvatarInfoAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("avatars", "avatars", reader)
                    // Plain assignment has the same effect as clearing bit 0 with and, since 0x1
                    // is the only tracked bit.
                    _mask0 = 0xfffffffe.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (_mask0 == 0xfffffffe.toInt()) {
            return AvatarsResponse(
                avatars = avatars!!
            )
        }
        val localConstructor: Constructor<AvatarsResponse> = this.constructorRef ?:
                AvatarsResponse::class.java.getDeclaredConstructor(List::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Here avatars is null and the mask is -1, so bit 0 tells the constructor to use
        // emptyList().
        return localConstructor.newInstance(
            avatars,
            _mask0,
            null
        )
    }

    public override fun toJson(writer: JsonWriter, value_: AvatarsResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("avatars")
        listOfAvatarInfoAdapter.toJson(writer, value_.avatars)
        writer.endObject()
    }
}
