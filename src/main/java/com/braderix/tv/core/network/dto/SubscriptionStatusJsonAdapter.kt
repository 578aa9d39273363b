/*
 * Converts SubscriptionStatus to and from a JSON object using three shared adapters: one for the
 * four nullable strings, one for the two flags and one for the day count. fromJson stores each
 * value in a local whose null means "not seen". When building the result, it replaces unseen flags
 * with false and an unseen count with 0. toJson writes all seven keys in a fixed order, whether or
 * not they were present when read.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads and writes SubscriptionStatus by its snake_case JSON names. An absent key takes the class default;
 * unknown keys are skipped.
 */
class SubscriptionStatusJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SubscriptionStatus>() {
    /**
     * fromJson matches on these index positions: 0 to 3 are the strings, 4 and 5 the flags and 6
     * the count. Reordering this list requires reordering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("subscription_type", "subscription_status",
        "subscription_expires", "billing_interval", "can_stream",
        "is_trial_active", "trial_days_remaining")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "subscriptionType")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "canStream")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "trialDaysRemaining")

    override fun toString(): String = "GeneratedJsonAdapter(SubscriptionStatus)"

    override fun fromJson(reader: JsonReader): SubscriptionStatus {
        var subscriptionType: String? = null
        var subscriptionStatus: String? = null
        var subscriptionExpires: String? = null
        var billingInterval: String? = null
        // Boxed locals tell an absent key (still null) apart from a present false or 0.
        var canStream: Boolean? = null
        var isTrialActive: Boolean? = null
        var trialDaysRemaining: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> subscriptionType = nullableStringAdapter.fromJson(reader)
                1 -> subscriptionStatus = nullableStringAdapter.fromJson(reader)
                2 -> subscriptionExpires = nullableStringAdapter.fromJson(reader)
                3 -> billingInterval = nullableStringAdapter.fromJson(reader)
                // A present can_stream holding JSON null is an error, not a fallback to false;
                // only an absent key gets the default.
                4 -> canStream = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("canStream", "can_stream", reader)
                5 -> isTrialActive = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isTrialActive", "is_trial_active", reader)
                6 -> trialDaysRemaining = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("trialDaysRemaining", "trial_days_remaining", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"subscription_type":"premium","can_stream":true,"extra":1} skips extra and
        // gives canStream true, isTrialActive false, trialDaysRemaining 0 and null for the other
        // three strings.
        return SubscriptionStatus(
            subscriptionType = subscriptionType,
            subscriptionStatus = subscriptionStatus,
            subscriptionExpires = subscriptionExpires,
            billingInterval = billingInterval,
            canStream = canStream ?: false,
            isTrialActive = isTrialActive ?: false,
            trialDaysRemaining = trialDaysRemaining ?: 0,
        )
    }

    override fun toJson(writer: JsonWriter, value_: SubscriptionStatus?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("subscription_type")
        // Null strings are passed to the nullable adapter; whether their pairs appear in the
        // output depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.subscriptionType)
        writer.name("subscription_status")
        nullableStringAdapter.toJson(writer, value_.subscriptionStatus)
        writer.name("subscription_expires")
        nullableStringAdapter.toJson(writer, value_.subscriptionExpires)
        writer.name("billing_interval")
        nullableStringAdapter.toJson(writer, value_.billingInterval)
        writer.name("can_stream")
        booleanAdapter.toJson(writer, value_.canStream)
        writer.name("is_trial_active")
        booleanAdapter.toJson(writer, value_.isTrialActive)
        writer.name("trial_days_remaining")
        intAdapter.toJson(writer, value_.trialDaysRemaining)
        writer.endObject()
    }
}
