/*
 * Converts AdTrackRequest to and from a JSON object keyed ad_id, event, content_id and device,
 * using Int, nullable Int and String adapters taken from the given Moshi. fromJson accepts keys in
 * any order and skips unknown ones. It also records in a bit mask which defaulted fields appeared.
 * If no default is needed, it then calls the primary constructor; otherwise it uses the Kotlin
 * synthetic defaults constructor, found by reflection and cached. toJson writes the four keys in a
 * fixed order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AdTrackRequestJsonAdapter(moshi: Moshi) : JsonAdapter<AdTrackRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("ad_id", "event",
        "content_id", "device")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "adId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "event")

    /**
     * Built for the boxed Integer type, so a JSON null decodes to null instead of failing, as
     * content_id allows.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "contentId")

    @Volatile
    private var constructorRef: Constructor<AdTrackRequest>? = null

    public override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("AdTrackRequest").append(')') }

    public override fun fromJson(reader: JsonReader): AdTrackRequest {
        var adId: Int? = null
        var event: String? = null
        var contentId: Int? = null
        var device: String? = null
        // All bits start set. Bit 0x4 (contentId) and bit 0x8 (device) are cleared when their keys
        // are read. Bits still set later tell the defaults constructor which parameters take their
        // defaults.
        var _mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for a required key fails here, while a missing key fails only
                    // after the object ends.
                    adId = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("adId", "ad_id", reader)
                }
                1 -> {
                    event = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("event", "event", reader)
                }
                2 -> {
                    contentId = nullableIntAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x4.inv()
                }
                3 -> {
                    device = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("device", "device", reader)
                    _mask0 = _mask0 and 0x8.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff3 means both 0x4 and 0x8 were cleared, so every value is known and device!!
        // cannot throw.
        if (_mask0 == 0xfffffff3.toInt()) {
            return AdTrackRequest(
                adId = adId ?: throw Util.missingProperty("adId", "ad_id", reader),
                event = event ?: throw Util.missingProperty("event", "event", reader),
                contentId = contentId,
                device = device!!
            )
        }
        val localConstructor: Constructor<AdTrackRequest> = this.constructorRef ?:
                AdTrackRequest::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                String::class.java, Int::class.javaObjectType, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Example: if content_id is read and device is absent, the mask is 0xfffffffb. Bit 0x8
        // stays set, so device becomes "androidtv". The trailing null fills the marker parameter.
        return localConstructor.newInstance(
            adId ?: throw Util.missingProperty("adId", "ad_id", reader),
            event ?: throw Util.missingProperty("event", "event", reader),
            contentId,
            device,
            _mask0,
            null
        )
    }

    public override fun toJson(writer: JsonWriter, value_: AdTrackRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ad_id")
        intAdapter.toJson(writer, value_.adId)
        writer.name("event")
        stringAdapter.toJson(writer, value_.event)
        writer.name("content_id")
        nullableIntAdapter.toJson(writer, value_.contentId)
        writer.name("device")
        stringAdapter.toJson(writer, value_.device)
        writer.endObject()
    }
}
