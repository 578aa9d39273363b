/*
 * Browse screen states: Loading, Content holding a page's rows plus search and favorites filters,
 * or Error; Content and Error both record their page name.
 */
package com.braderix.tv.feature.browse

import com.braderix.tv.core.network.dto.HomeResponse

sealed class BrowseState {
    object Loading : BrowseState()
    data class Content(
        val pageName: String,
        val rows: HomeResponse,
        val searchQuery: String = "",
        val showOnlyFavorites: Boolean = false
    ) : BrowseState()
    data class Error(val pageName: String, val message: String) : BrowseState()
}
