package com.braderix.tv.core.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Latest versions, download URLs and checksums for each client platform.
 */
@JsonClass(generateAdapter = true)
data class VersionInfo(
    val web: String? = null,
    @Json(name = "android_tv") val androidTv: String? = null,
    @Json(name = "android_tv_native") val androidTvNative: String? = null,
    @Json(name = "android_tv_launcher") val androidTvLauncher: String? = null,
    val tizen: String? = null,
    @Json(name = "android_tv_url") val androidTvUrl: String? = null,
    @Json(name = "android_tv_native_url") val androidTvNativeUrl: String? = null,
    @Json(name = "android_tv_launcher_url") val androidTvLauncherUrl: String? = null,
    @Json(name = "android_tv_sha256") val androidTvSha256: String? = null,
    @Json(name = "android_tv_native_sha256") val androidTvNativeSha256: String? = null,
    @Json(name = "android_tv_launcher_sha256") val androidTvLauncherSha256: String? = null,
    @Json(name = "tizen_url") val tizenUrl: String? = null,
    @Json(name = "landing_url") val landingUrl: String? = null,
    @Json(name = "update_message") val updateMessage: String? = null,
    @Json(name = "force_update") val forceUpdate: Boolean = false,
)
