package com.braderix.mobile.ui.components

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.ui.graphics.toArgb

import com.braderix.tv.core.ui.theme.v2.KtimeBrand

/**
 * Open [url] in an in-app Custom Tab. Returns silently on a blank URL.
 * Falls back to an ACTION_VIEW intent if no activity handles the custom tab.
 */
fun openCustomTab(context: Context, url: String) {
    // A blank URL launches nothing at all, not even the fallback.
    if (url.isBlank()) return
    val uri = Uri.parse(url)
    try {
        val intent = CustomTabsIntent.Builder()
            .setShowTitle(true)
            .setDefaultColorSchemeParams(
                CustomTabColorSchemeParams.Builder()
                    .setToolbarColor(KtimeBrand.ink.toArgb())
                    .build()
            )
            .build()
        intent.launchUrl(context, uri)
    } catch (_: ActivityNotFoundException) {
        // Reached only when no activity handles the Custom Tab. A plain ACTION_VIEW can also find
        // no handler, so that failure is swallowed as well.
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (_: Exception) {
            // no activity handles the URL; nothing to do
        }
    } catch (_: Exception) {
        // any other launch failure is ignored
    }
}
