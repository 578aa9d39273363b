/*
 * Converts FeedbackResponse to and from JSON by hand with Moshi. fromJson walks the object once,
 * matches each key against a fixed options table and hands each value to a per-type adapter taken
 * from the Moshi instance at construction, while unknown keys are skipped. After the loop it
 * checks that the four required fields arrived and builds the data class. toJson writes all five
 * keys in a fixed order.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi `JsonAdapter` for [FeedbackResponse].
 */
class FeedbackResponseJsonAdapter(moshi: Moshi) : JsonAdapter<FeedbackResponse>() {

    /**
     * The key order here fixes the indices that selectName returns, so it must stay aligned with
     * the when branches in fromJson, where id is 0 and runbook_kind is 4.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "duplicate", "category", "severity", "runbook_kind")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "id")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "duplicate")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "category")
    /**
     * A null result from this adapter is accepted as is, unlike the stringAdapter reads, which
     * reject null.
     */
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "runbookKind")

    override fun fromJson(reader: JsonReader): FeedbackResponse {
        var id: Long? = null
        var duplicate: Boolean? = null
        var category: String? = null
        var severity: String? = null
        // Stays null when the payload omits the key.
        var runbookKind: String? = null
        var runbookKindSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so {"id":5,"id":7} yields id 7, and a
            // JSON null for a required key throws unexpectedNull at once.
            when (reader.selectName(options)) {
                0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> duplicate = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duplicate", "duplicate", reader)
                2 -> category = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category", "category", reader)
                3 -> severity = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("severity", "severity", reader)
                4 -> { runbookKind = nullableStringAdapter.fromJson(reader); runbookKindSet = true }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // A required field still absent after the loop throws missingProperty, while for
        // runbook_kind both a missing key and an explicit null give null.
        return FeedbackResponse(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            duplicate = duplicate ?: throw Util.missingProperty("duplicate", "duplicate", reader),
            category = category ?: throw Util.missingProperty("category", "category", reader),
            severity = severity ?: throw Util.missingProperty("severity", "severity", reader),
            runbookKind = if (runbookKindSet) runbookKind else null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: FeedbackResponse?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id"); longAdapter.toJson(writer, value_.id)
        writer.name("duplicate"); booleanAdapter.toJson(writer, value_.duplicate)
        writer.name("category"); stringAdapter.toJson(writer, value_.category)
        writer.name("severity"); stringAdapter.toJson(writer, value_.severity)
        writer.name("runbook_kind"); nullableStringAdapter.toJson(writer, value_.runbookKind)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(FeedbackResponse)"
}
