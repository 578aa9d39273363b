/*
 * Fixed list of settings sections, each carrying its display label text.
 */
package com.braderix.mobile.feature.settings

enum class SettingsSection(val label: String) {
    Account("Account"),
    Playback("Playback"),
    Subtitles("Subtitles"),
    Audio("Audio"),
    Support("Support"),
    About("About"),
}
