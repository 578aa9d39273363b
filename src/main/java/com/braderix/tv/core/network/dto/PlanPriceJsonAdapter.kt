/*
 * Converts PlanPrice objects to and from JSON through Moshi, using the same mask pattern as the
 * Plan adapter but with one required field. amount has no default, so it sets no mask bit and its
 * absence is checked only after the object ends. per_month and save accept a JSON null, while
 * label rejects it. toJson writes all four keys in order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlanPriceJsonAdapter(moshi: Moshi) : JsonAdapter<PlanPrice>() {
  private val options: JsonReader.Options = JsonReader.Options.of("amount", "per_month", "label",
      "save")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "amount")

  /**
   * Uses the boxed Double type, so a JSON null reads as null instead of failing as the primitive
   * adapter would.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "perMonth")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "label")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "save")

  @Volatile
  private var constructorRef: Constructor<PlanPrice>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("PlanPrice").append(')') }

  override fun fromJson(reader: JsonReader): PlanPrice {
    var amount: Double? = null
    var perMonth: Double? = null
    var label: String? = null
    var save: String? = null
    // Bits 1 to 3 mark perMonth, label and save as still defaulted. Bit 0 belongs to amount, which
    // has no default.
    var mask0: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
      -1 -> {
        // Unknown name, skip it.
        reader.skipName()
        reader.skipValue()
      }
      // An explicit null amount fails here. A missing amount is caught later by missingProperty,
      // in whichever constructor branch runs.
      0 -> amount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount", "amount",
          reader)
      1 -> {
        perMonth = nullableDoubleAdapter.fromJson(reader)
        mask0 = mask0 and 0xfffffffd.toInt()
      }
      2 -> {
        label = stringAdapter.fromJson(reader)
        if (label == null) {
          throw Util.unexpectedNull("label", "label", reader)
        }
        mask0 = mask0 and 0xfffffffb.toInt()
      }
      3 -> {
        save = nullableStringAdapter.fromJson(reader)
        mask0 = mask0 and 0xfffffff7.toInt()
      }
      }
    }
    reader.endObject()
    // Reading all three optional keys clears bits 1 to 3, which leaves 0xfffffff1. Example:
    // {"amount": 9.99} leaves mask0 at -1, so the defaults constructor sets label to "" and
    // perMonth and save to null.
    if (mask0 == 0xfffffff1.toInt()) {
      // All parameters default value are present. Invoke the constructor.
      return PlanPrice(
          amount = amount ?: throw Util.missingProperty("amount", "amount", reader),
          perMonth = perMonth,
          label = label!!,
          save = save
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PlanPrice> = this.constructorRef ?:
          PlanPrice::class.java.getDeclaredConstructor(Double::class.javaPrimitiveType,
          Double::class.javaObjectType, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
          it }
      return localConstructor.newInstance(
          amount ?: throw Util.missingProperty("amount", "amount", reader),
          perMonth,
          label,
          save,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PlanPrice?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("amount")
    doubleAdapter.toJson(writer, value_.amount)
    writer.name("per_month")
    // Whether a null per_month or save is written out, or dropped along with its name, depends on
    // the writer's serializeNulls setting.
    nullableDoubleAdapter.toJson(writer, value_.perMonth)
    writer.name("label")
    stringAdapter.toJson(writer, value_.label)
    writer.name("save")
    nullableStringAdapter.toJson(writer, value_.save)
    writer.endObject()
  }
}
