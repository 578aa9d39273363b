/*
 * Holds whether the user voted and the item's vote total.
 */
package com.braderix.mobile.feature.requests

data class VoteState(val userVoted: Boolean, val voteCount: Int)
