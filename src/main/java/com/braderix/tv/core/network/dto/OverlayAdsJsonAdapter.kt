/*
 * Converts OverlayAds to and from JSON with Moshi. fromJson records in a bit mask which of the
 * five keys it saw. It then builds the object through the plain constructor when all five were
 * present, or through a cached defaults constructor otherwise. toJson writes all five keys in a
 * fixed order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class OverlayAdsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OverlayAds>() {
  /**
   * Index order here must match the when branches in fromJson: 0 is corner_badge through 4 is
   * lower_third.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("corner_badge", "watermark",
      "text_crawl", "text_banner", "lower_third")

  private val nullableAdAdapter: JsonAdapter<Ad?> = moshi.adapter(Ad::class.java, emptySet(),
      "cornerBadge")

  private val listOfAdAdapter: JsonAdapter<List<Ad>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Ad::class.java), emptySet(),
      "textCrawl")

  @Volatile
  private var constructorRef: Constructor<OverlayAds>? = null

  override fun toString(): String = "GeneratedJsonAdapter(OverlayAds)"

  override fun fromJson(reader: JsonReader): OverlayAds {
    var cornerBadge: Ad? = null
    var watermark: Ad? = null
    var textCrawl: List<Ad>? = null
    var textBanner: List<Ad>? = null
    var lowerThird: List<Ad>? = null
    // Starts with all bits set; each key found clears its own bit, from bit 0 for corner_badge up
    // to bit 4 for lower_third.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          cornerBadge = nullableAdAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          watermark = nullableAdAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // A JSON null for a list key is rejected rather than turned into an empty list.
          textCrawl = listOfAdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textCrawl",
              "text_crawl", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          textBanner = listOfAdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textBanner",
              "text_banner", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          lowerThird = listOfAdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lowerThird",
              "lower_third", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown keys are skipped together with their values, so they do not fail the parse.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal only when all five low bits are cleared, meaning every key was present, so the lists
    // are known to be non-null here.
    if (mask0 == 0xffffffe0.toInt()) {
      return OverlayAds(
        cornerBadge = cornerBadge,
        watermark = watermark,
        textCrawl = textCrawl!!,
        textBanner = textBanner!!,
        lowerThird = lowerThird!!
      )
    } else {
      // Example: with only corner_badge and text_crawl present, the mask is 0xfffffffa. Its
      // still-set bits tell the defaults constructor to use null for watermark and emptyList() for
      // text_banner and lower_third.
      val localConstructor: Constructor<OverlayAds> = this.constructorRef ?:
          OverlayAds::class.java.getDeclaredConstructor(Ad::class.java, Ad::class.java,
          List::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          cornerBadge,
          watermark,
          textCrawl,
          textBanner,
          lowerThird,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: OverlayAds?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("corner_badge")
    nullableAdAdapter.toJson(writer, value_.cornerBadge)
    writer.name("watermark")
    nullableAdAdapter.toJson(writer, value_.watermark)
    writer.name("text_crawl")
    listOfAdAdapter.toJson(writer, value_.textCrawl)
    writer.name("text_banner")
    listOfAdAdapter.toJson(writer, value_.textBanner)
    writer.name("lower_third")
    listOfAdAdapter.toJson(writer, value_.lowerThird)
    writer.endObject()
  }
}
