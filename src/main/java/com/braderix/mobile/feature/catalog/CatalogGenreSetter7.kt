/*
 * Adapts a CatalogViewModel into a plain (String?) -> Unit callback that genre pickers can take as
 * a lambda.
 */
package com.braderix.mobile.feature.catalog

import com.braderix.tv.feature.catalog.CatalogViewModel

/** Forwards a picked genre to [CatalogViewModel.setGenre]. */
internal class CatalogGenreSetter7(private val viewModel: CatalogViewModel) : (String?) -> Unit {
    override fun invoke(g: String?) {
        // A null genre is passed through unchanged.
        viewModel.setGenre(g)
}
}
