package com.braderix.mobile.feature.notifications

import android.content.Context
import android.content.ContextWrapper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelStoreOwner

/**
 * The activity-scoped [ViewModelStoreOwner] the notifications feature shares,
 * found by walking the current context's wrapper chain up to the hosting
 * [ComponentActivity]. ViewModels resolved against this owner are one instance
 * per activity rather than per navigation destination.
 *
 * Throws if no [ComponentActivity] is found in the chain.
 */
@Composable
fun activityViewModelStoreOwner(): ViewModelStoreOwner {
    val context = LocalContext.current
    return remember(context) {
        var ctx: Context = context
        while (ctx is ContextWrapper) {
            if (ctx is ComponentActivity) return@remember ctx
            ctx = ctx.baseContext
        }
        error("No ComponentActivity in the context chain for the notifications scope")
    }
}
