/*
 * Binds one channel to the play callback; invoking it passes only the channel's id.
 */
package com.braderix.mobile.feature.livetv

import com.braderix.tv.core.network.dto.LiveChannel

internal class CategoryRowPlayChannelAction(
    private val onPlayChannel: (Int) -> Unit,
    private val ch: LiveChannel,
) : () -> kotlin.Unit {
    override fun invoke() = onPlayChannel(ch.id)
}
