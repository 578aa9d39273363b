/*
 * Holds one subtitle cue: its text plus start and end times in milliseconds.
 */
package com.braderix.mobile.feature.player

data class VttCue(val startMs: Long, val endMs: Long, val text: String)
