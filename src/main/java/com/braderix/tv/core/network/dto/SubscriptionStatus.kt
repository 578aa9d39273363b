/*
 * Account subscription state read from keys such as subscription_type and can_stream; the text
 * fields are nullable, while both flags default to false and trialDaysRemaining to zero when
 * absent.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubscriptionStatus(
    @Json(name = "subscription_type") val subscriptionType: String? = null,
    @Json(name = "subscription_status") val subscriptionStatus: String? = null,
    @Json(name = "subscription_expires") val subscriptionExpires: String? = null,
    @Json(name = "billing_interval") val billingInterval: String? = null,
    @Json(name = "can_stream") val canStream: Boolean = false,
    @Json(name = "is_trial_active") val isTrialActive: Boolean = false,
    @Json(name = "trial_days_remaining") val trialDaysRemaining: Int = 0,
)
