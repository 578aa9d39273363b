package com.braderix.mobile.testing

import android.media.AudioTrack
import java.nio.ByteBuffer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack

/**
 * Robolectric's AudioTrack counts each written frame as played at once, so a stream ends as soon as it
 * is loaded. This one plays its frames at their sample rate, on the wall clock, from a buffer of its
 * own size: the player's position, its end and its "playing" state then move as on a phone.
 * 16-bit PCM only, as the stand-in's WAV.
 */
@Implements(AudioTrack::class)
class RealTimeAudioTrack : ShadowAudioTrack() {
    @RealObject
    private lateinit var track: AudioTrack

    private var written = 0L
    private var played = 0.0
    private var started = false
    private var lastNanos = 0L

    @Implementation
    override fun getPlaybackHeadPosition(): Int = head().toInt()

    @Implementation
    override fun play() {
        super.play()
        head()
        started = true
    }

    @Implementation
    override fun flush() {
        super.flush()
        written = 0
        played = 0.0
        started = false
    }

    @Implementation
    override fun native_write_byte(data: ByteArray, offset: Int, size: Int, format: Int, blocking: Boolean) = take(size)

    @Implementation
    override fun native_write_native_bytes(data: ByteBuffer, position: Int, size: Int, format: Int, blocking: Boolean) = take(size)

    /** Accepts what fits in the buffer, in whole frames, and returns the bytes taken. */
    @Synchronized
    private fun take(bytes: Int): Int {
        val frameSize = 2 * track.channelCount
        val free = track.bufferSizeInFrames - (written - head())
        val frames = minOf(bytes / frameSize.toLong(), free.coerceAtLeast(0))
        written += frames
        return (frames * frameSize).toInt()
    }

    /** Frames played so far: time moves them on after play() and outside pause(), up to what was written. */
    @Synchronized
    private fun head(): Long {
        val now = System.nanoTime()
        if (started && track.playState != AudioTrack.PLAYSTATE_PAUSED) played += (now - lastNanos) * track.sampleRate / 1e9
        lastNanos = now
        played = played.coerceAtMost(written.toDouble())
        return played.toLong()
    }
}
