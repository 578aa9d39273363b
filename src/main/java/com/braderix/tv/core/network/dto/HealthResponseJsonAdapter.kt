/*
 * Reads and writes HealthResponse JSON under the keys status, total_content, total_links and
 * last_crawl, passing each value to an adapter resolved from the Moshi instance. While reading,
 * fromJson records in an int bitmask which of the three defaulted fields appeared. It then builds
 * the object through the plain constructor or through a cached reflective constructor that fills
 * in the defaults. Writing emits all four names in a fixed order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HealthResponseJsonAdapter(moshi: Moshi) : JsonAdapter<HealthResponse>() {
  /**
   * selectName returns a key's position in this list, so the indices 0 to 3 handled in fromJson
   * must follow this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status", "total_content",
      "total_links", "last_crawl")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "status")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "totalContent")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "lastCrawl")

  /**
   * Filled lazily by the first fromJson call that needs defaults; concurrent first calls may each
   * look it up and store the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<HealthResponse>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("HealthResponse").append(')') }

  override fun fromJson(reader: JsonReader): HealthResponse {
    var status: String? = null
    var totalContent: Int? = 0
    var totalLinks: Int? = 0
    var lastCrawl: String? = null
    // Bit 1 tracks total_content, bit 2 total_links and bit 3 last_crawl; a bit is cleared once
    // its key is read, and a bit left set tells the defaults constructor to use that parameter's
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
            "status", reader)
        1 -> {
          totalContent = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalContent",
              "total_content", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          totalLinks = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalLinks",
              "total_links", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // An explicit JSON null is accepted here and still clears bit 3, so it overrides any
          // default.
          lastCrawl = nullableStringAdapter.fromJson(reader)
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
    // 0xfffffff1 means bits 1 to 3 are all cleared. Example: JSON with only status and
    // total_content leaves mask0 at 0xfffffffd, so the else branch runs and defaults apply to
    // totalLinks and lastCrawl.
    if (mask0 == 0xfffffff1.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return HealthResponse(
        status = status ?: throw Util.missingProperty("status", "status", reader),
        totalContent = totalContent!!,
        totalLinks = totalLinks!!,
        lastCrawl = lastCrawl
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<HealthResponse> = this.constructorRef ?:
          HealthResponse::class.java.getDeclaredConstructor(String::class.java, Int::class.java,
          Int::class.java, String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      return localConstructor.newInstance(
          status ?: throw Util.missingProperty("status", "status", reader),
          totalContent,
          totalLinks,
          lastCrawl,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: HealthResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("total_content")
    intAdapter.toJson(writer, value_.totalContent)
    writer.name("total_links")
    intAdapter.toJson(writer, value_.totalLinks)
    writer.name("last_crawl")
    nullableStringAdapter.toJson(writer, value_.lastCrawl)
    writer.endObject()
  }
}
