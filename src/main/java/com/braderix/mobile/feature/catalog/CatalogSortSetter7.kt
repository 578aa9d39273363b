/*
 * Wraps a CatalogViewModel as a (String) -> Unit callback for sort pickers.
 */
package com.braderix.mobile.feature.catalog

import com.braderix.tv.feature.catalog.CatalogViewModel

/** Forwards a picked sort to [CatalogViewModel.setSort]. */
internal class CatalogSortSetter7(private val viewModel: CatalogViewModel) : (String) -> Unit {
    override fun invoke(sort: String) {
        // The sort string reaches setSort unchanged.
        viewModel.setSort(sort)
}
}
