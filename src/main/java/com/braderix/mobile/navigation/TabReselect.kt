package com.braderix.mobile.navigation

import kotlinx.coroutines.flow.MutableSharedFlow

/** Emits a tab-reselect event for [route] on [tabReselect]. */
suspend fun emitTabReselect(tabReselect: MutableSharedFlow<String>, route: String) =
    tabReselect.emit(route)
