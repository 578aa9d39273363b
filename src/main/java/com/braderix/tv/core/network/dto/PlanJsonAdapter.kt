/*
 * Converts Plan objects to and from JSON through Moshi. fromJson reads the object once and matches
 * each key to an index in options. It passes each value to a per-type adapter and clears one bit
 * of mask0 for every field it finds. When the object ends, the mask decides which constructor
 * runs: the plain one if all six fields appeared, otherwise Kotlin's defaults constructor, which
 * fills in the rest. toJson writes all six keys in a fixed order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlanJsonAdapter(moshi: Moshi) : JsonAdapter<Plan>() {
  /**
   * The order of these names fixes the index selectName returns, so it must match the branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tier", "name", "currency",
      "prices", "features", "trial_days")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "tier")

  private val mapOfStringPlanPriceAdapter: JsonAdapter<Map<String, PlanPrice>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      PlanPrice::class.java), emptySet(), "prices")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "features")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "trialDays")

  @Volatile
  private var constructorRef: Constructor<Plan>? = null

  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Plan").append(')') }

  override fun fromJson(reader: JsonReader): Plan {
    var tier: String? = null
    var name: String? = null
    var currency: String? = null
    var prices: Map<String, PlanPrice>? = null
    var features: List<String>? = null
    // Starts at 0 rather than null so that the boxed value can unbox into the defaults
    // constructor's primitive int slot even when the key is absent.
    var trialDays: Int? = 0
    // Bits 0 to 5 stand for tier through trialDays, and a set bit means "use the default", so -1
    // starts with every field defaulted.
    var mask0: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
      -1 -> {
        // Unknown name, skip it.
        reader.skipName()
        reader.skipValue()
      }
      0 -> {
        tier = stringAdapter.fromJson(reader)
        // An explicit JSON null is rejected here, as it is for every field, rather than replaced
        // by the default; a repeated key overwrites the earlier value.
        if (tier == null) {
          throw Util.unexpectedNull("tier", "tier", reader)
        }
        mask0 = mask0 and 0xfffffffe.toInt()
      }
      1 -> {
        name = stringAdapter.fromJson(reader)
        if (name == null) {
          throw Util.unexpectedNull("name", "name", reader)
        }
        mask0 = mask0 and 0xfffffffd.toInt()
      }
      2 -> {
        currency = stringAdapter.fromJson(reader)
        if (currency == null) {
          throw Util.unexpectedNull("currency", "currency", reader)
        }
        mask0 = mask0 and 0xfffffffb.toInt()
      }
      3 -> {
        prices = mapOfStringPlanPriceAdapter.fromJson(reader)
        if (prices == null) {
          throw Util.unexpectedNull("prices", "prices", reader)
        }
        mask0 = mask0 and 0xfffffff7.toInt()
      }
      4 -> {
        features = listOfStringAdapter.fromJson(reader)
        if (features == null) {
          throw Util.unexpectedNull("features", "features", reader)
        }
        mask0 = mask0 and 0xffffffef.toInt()
      }
      5 -> {
        trialDays = intAdapter.fromJson(reader)
        if (trialDays == null) {
          throw Util.unexpectedNull("trialDays", "trial_days", reader)
        }
        mask0 = mask0 and 0xffffffdf.toInt()
      }
      }
    }
    reader.endObject()
    // All six keys clear bits 0 to 5, which leaves 0xffffffc0. The non-null assertions below hold
    // because each branch throws on null.
    if (mask0 == 0xffffffc0.toInt()) {
      // All parameters default value are present. Invoke the constructor.
      return Plan(
          tier = tier!!,
          name = name!!,
          currency = currency!!,
          prices = prices!!,
          features = features!!,
          trialDays = trialDays!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Plan> = this.constructorRef ?:
          Plan::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, Map::class.java, List::class.java, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // Example: JSON with only tier and name clears bits 0 and 1, giving 0xfffffffc. The
      // constructor then uses "CAD", an empty map, an empty list and 0 for the other fields. The
      // trailing null fills the DefaultConstructorMarker slot.
      return localConstructor.newInstance(
          tier,
          name,
          currency,
          prices,
          features,
          trialDays,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Plan?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written on each call, even when a field holds its default value.
    writer.beginObject()
    writer.name("tier")
    stringAdapter.toJson(writer, value_.tier)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("currency")
    stringAdapter.toJson(writer, value_.currency)
    writer.name("prices")
    mapOfStringPlanPriceAdapter.toJson(writer, value_.prices)
    writer.name("features")
    listOfStringAdapter.toJson(writer, value_.features)
    writer.name("trial_days")
    intAdapter.toJson(writer, value_.trialDays)
    writer.endObject()
  }
}
