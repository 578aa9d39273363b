/*
 * Keeps the screen awake only while the player is playing: the keep-screen-on window flag is added
 * when playback starts and cleared when it stops.
 */
package com.braderix.mobile.feature.player

import android.app.Activity
import android.view.WindowManager
import androidx.media3.common.Player

class PlayerScreenWindowListener(
    private val activity: Activity?,
) : Player.Listener {
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // If there is no activity or window, nothing changes.
        activity?.window?.let { w ->
            if (isPlaying) {
                w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                w.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }
}
