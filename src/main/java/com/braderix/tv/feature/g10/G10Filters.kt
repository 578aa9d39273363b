/*
 * Catalog filter values: the optional fields default to null, sort to "newest" and page to 1.
 */
package com.braderix.tv.feature.g10

data class G10Filters(
    val contentType: String? = null,
    val category: String? = null,
    val dubbed: Boolean? = null,
    val quality: String? = null,
    val sort: String = "newest",
    val page: Int = 1
)
