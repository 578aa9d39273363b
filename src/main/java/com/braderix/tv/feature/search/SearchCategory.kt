/*
 * Search result filters; each value selects a filtering rule in SearchUiState.
 */
package com.braderix.tv.feature.search

enum class SearchCategory { All, Movies, Series, Persian }
