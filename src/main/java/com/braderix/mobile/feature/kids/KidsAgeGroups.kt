/*
 * Fixed, ordered list of the three Kids age groups, each with wire value, label and tag suffix.
 */
package com.braderix.mobile.feature.kids

/**
 * Only the 7–12 label uses an en dash; its wire value keeps a plain hyphen.
 */
val KIDS_AGE_GROUPS = listOf(
    KidsAgeGroup(wire = "under7", label = "Under 7", testTagSuffix = "under7"),
    KidsAgeGroup(wire = "7-12",   label = "7\u201312",  testTagSuffix = "712"),
    KidsAgeGroup(wire = "13+",    label = "13+",        testTagSuffix = "13plus"),
)
