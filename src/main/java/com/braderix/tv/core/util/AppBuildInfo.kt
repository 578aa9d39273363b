package com.braderix.tv.core.util

/** Installed app version (matches Gradle versionName / versionCode at build time). */
data class AppBuildInfo(
    val versionName: String,
    val versionCode: Int,
)
