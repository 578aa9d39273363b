/*
 * Represents an operation's outcome as success data, an error message with an optional code, or
 * loading.
 */
package com.braderix.tv.core.network

sealed class Result<out T> {
    data class Success<T>(val data: T) : Result<T>()
    data class Error(val message: String, val code: Int? = null) : Result<Nothing>()
    data object Loading : Result<Nothing>()
}
