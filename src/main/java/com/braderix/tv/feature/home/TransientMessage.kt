package com.braderix.tv.feature.home

/**
 * Short-lived, non-blocking message. The [id] tells apart two messages
 * that carry the same text.
 */
data class TransientMessage(val id: Long, val text: String)
