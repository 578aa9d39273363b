/*
 * Packs every argument of LiveTvPlayerContent into an object that Compose can call as a composable
 * lambda, passing the captured values on unchanged at each invocation.
 */
package com.braderix.mobile.feature.livetv

import androidx.compose.runtime.Composable

internal class LiveTvPlayerContentLambda(
    private val label: String,
    private val isLive: Boolean,
    private val showControls: Boolean,
    private val isFullscreen: Boolean,
    private val isBuffering: Boolean,
    private val onBack: () -> Unit,
    private val onRetry: () -> Unit,
    private val onSwitch: () -> Unit,
    private val isMuted: Boolean,
    private val onZap: () -> Unit,
    private val onReset: () -> Unit,
    private val onDismiss: () -> Unit,
    private val index: Int,
    private val count: Int,
    private val mode: Int,
    private val onGuide: () -> Unit,
) : (@Composable () -> Unit) {
    @Composable
    override fun invoke() {
        // Arguments are positional and several share a type (Boolean, () -> Unit, Int), so
        // reordering them here would still compile but mix up flags and callbacks.
        LiveTvPlayerContent(label, isLive, showControls, isFullscreen, isBuffering, onBack, onRetry, onSwitch, isMuted, onZap, onReset, onDismiss, index, count, mode, onGuide)
    }
}
