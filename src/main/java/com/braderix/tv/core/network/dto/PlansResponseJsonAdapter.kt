/*
 * Converts PlansResponse to and from a JSON object whose only known key is "plans", and hands the
 * list contents to a List<Plan> adapter obtained from Moshi. fromJson accepts keys in any order
 * and skips unknown ones. It records in a bit mask whether "plans" appeared. If it did, the
 * primary constructor is called directly; if not, Kotlin's defaults-aware constructor is called
 * reflectively, so the class's declared default applies.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlansResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PlansResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("plans")

  private val listOfPlanAdapter: JsonAdapter<List<Plan>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Plan::class.java),
      emptySet(), "plans")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("PlansResponse").append(')') }

  @Volatile
  private var constructorRef: Constructor<PlansResponse>? = null

  override fun fromJson(reader: JsonReader): PlansResponse {
    var plans: List<Plan>? = null
    // Starting at -1 sets every bit, meaning no key has been seen; reading "plans" clears bit 0.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for "plans" throws instead of falling back to the default; only
          // a missing key uses the default.
          plans = listOfPlanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("plans", "plans", reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe is -1 with only bit 0 cleared, which means "plans" was read.
    return if (mask0 == 0xfffffffe.toInt()) {
      @Suppress("UNCHECKED_CAST")
      PlansResponse(
        plans = plans as List<Plan>
      )
    } else {
      // The lookup is cached in a volatile field, so later parses skip reflection; two threads
      // racing on the first call just look up the same constructor twice.
      val localConstructor: Constructor<PlansResponse> = this.constructorRef ?:
          PlansResponse::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // Set bits in mask0 mark the parameters to default; the trailing null fills the marker
      // parameter.
      localConstructor.newInstance(
          plans,
          mask0,
          null
      )
    }
  }

  override fun toJson(out: JsonWriter, value_: PlansResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    out.beginObject()
    out.name("plans")
    listOfPlanAdapter.toJson(out, value_.plans)
    out.endObject()
  }
}
