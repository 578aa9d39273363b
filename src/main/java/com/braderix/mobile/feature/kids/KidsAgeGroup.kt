package com.braderix.mobile.feature.kids

/**
 * A Kids age group: its [wire] value, display [label] and [testTagSuffix].
 */
data class KidsAgeGroup(
    val wire: String,
    val label: String,
    val testTagSuffix: String,
)
