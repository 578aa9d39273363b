package com.braderix.tv.core.observability

import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Maps this thrown network [Throwable] to a friendly English/Persian line.
 * For retrofit HTTP errors the JSON `detail` of the error body is used when no status-specific text applies.
 */
fun Throwable.friendlyApiErrorMessage(): String {
    val http = this as? HttpException
    // Non-HTTP throwables get code 0, match no status branch, and end with the generic message.
    val code = http?.code() ?: 0
    var detail: String? = null
    if (http != null) {
        detail = parseDetail(http)
    }
    // Status-specific texts replace any parsed server detail, so the body's detail only shows for
    // other codes such as 400.
    if (code == 429 || code == 404) {
        detail =
            "Playback moved to another device. Press play to watch here.\n" +
            "پخش به یک دستگاه دیگر منتقل شد. برای پخش در اینجا، Play را بزنید."
    } else if (code == 401 || code == 403) {
        detail =
            "Please sign in again.\n" +
            "لطفاً دوباره وارد شوید."
    } else if (code in 500..599) {
        detail =
            "Server error — please try again in a moment.\n" +
            "خطای سرور. لطفاً دوباره تلاش کنید."
    } else if (detail.isNullOrBlank()) {
        detail =
            "Couldn't load the video. Please try again.\n" +
            "بارگذاری ویدیو با مشکل مواجه شد. لطفاً دوباره تلاش کنید."
    }
    return detail
}

/**
 * Reads `detail` from the JSON error body: either a plain string or an object with a non-blank `message`.
 */
private fun parseDetail(http: HttpException): String? {
    val body =
        try {
            // Reading the error body can throw; treat that as having no detail.
            http.response()?.errorBody()?.string()
        } catch (_: Exception) {
            null
        }
    if (body.isNullOrBlank()) return null
    return try {
        // Bodies that aren't JSON objects throw JSONException and yield null.
        when (val d = JSONObject(body).opt("detail")) {
            is String -> d
            is JSONObject -> d.optString("message").takeIf { it.isNotBlank() }
            else -> null
        }
    } catch (_: JSONException) {
        null
    }
}
