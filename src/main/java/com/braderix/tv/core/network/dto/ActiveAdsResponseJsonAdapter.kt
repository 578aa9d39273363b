/*
 * Maps ActiveAdsResponse to and from a JSON object with Moshi. One list adapter serves all three
 * ad slots, and an OverlayAds adapter handles overlay. fromJson tracks the keys it finds in mask0.
 * When all four appear, it calls the primary constructor. Otherwise the cached, reflected
 * default-argument constructor fills the missing slots with their defaults.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ActiveAdsResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ActiveAdsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("overlay", "preroll", "midroll",
      "postroll")

  private val nullableOverlayAdsAdapter: JsonAdapter<OverlayAds?> = moshi.adapter(OverlayAds::class.java,
      emptySet(), "overlay")

  private val listOfAdAdapter: JsonAdapter<List<Ad>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Ad::class.java), emptySet(),
      "preroll")

  @Volatile
  private var constructorRef: Constructor<ActiveAdsResponse>? = null

  override fun toString(): String = buildString(capacity = 39) {
      append("GeneratedJsonAdapter(").append("ActiveAdsResponse").append(')') }

  override fun fromJson(reader: JsonReader): ActiveAdsResponse {
    var overlay: OverlayAds? = null
    // These lists are nullable here only to mean "not read yet". The !! in the full-mask branch
    // holds because that branch is reached only when all three were assigned.
    var preroll: List<Ad>? = null
    var midroll: List<Ad>? = null
    var postroll: List<Ad>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          overlay = nullableOverlayAdsAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // A JSON null for a list slot throws, because the property type is non-null. An absent
          // key instead falls back to emptyList().
          preroll = listOfAdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("preroll",
              "preroll", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          midroll = listOfAdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("midroll",
              "midroll", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          postroll = listOfAdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("postroll",
              "postroll", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"preroll":[]} leaves mask0 at 0xfffffffd. Bits 0, 2 and 3 stay set, so overlay,
    // midroll and postroll take their defaults.
    return if (mask0 == 0xfffffff0.toInt()) {
      ActiveAdsResponse(
        overlay = overlay,
        preroll = preroll!!,
        midroll = midroll!!,
        postroll = postroll!!,
      )
    } else {
      val constructorRef = this.constructorRef ?:
          ActiveAdsResponse::class.java.getDeclaredConstructor(OverlayAds::class.java, List::class.java,
          List::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Null list arguments passed here are ignored by the constructor, because their mask bits
      // are set and their defaults are used instead.
      constructorRef.newInstance(
          overlay,
          preroll,
          midroll,
          postroll,
          mask0,
          null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ActiveAdsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written under its JSON name in declaration order, so the output uses the
    // same keys that fromJson reads.
    writer.beginObject()
    writer.name("overlay")
    nullableOverlayAdsAdapter.toJson(writer, value_.overlay)
    writer.name("preroll")
    listOfAdAdapter.toJson(writer, value_.preroll)
    writer.name("midroll")
    listOfAdAdapter.toJson(writer, value_.midroll)
    writer.name("postroll")
    listOfAdAdapter.toJson(writer, value_.postroll)
    writer.endObject()
  }
}
