/*
 * Wraps a media3 audio sink so that a sudden jump in audio timestamps drops one buffer instead of
 * stopping playback. Only handleBuffer adds behaviour. Every other call goes straight to the
 * wrapped sink, which keeps all playback state, so this wrapper can be used wherever an AudioSink
 * is expected.
 */
package com.braderix.tv.feature.livetv

import android.util.Log
import androidx.media3.common.AudioAttributes
import androidx.media3.common.AuxEffectInfo
import androidx.media3.common.Format
import androidx.media3.common.PlaybackParameters
import androidx.media3.exoplayer.audio.AudioSink
import java.nio.ByteBuffer

internal class TolerantAudioSink(private val delegate: AudioSink) : AudioSink {

    /**
     * Only UnexpectedDiscontinuityException is caught here. Any other exception from the delegate,
     * such as a write failure, reaches the caller unchanged.
     */
    override fun handleBuffer(buffer: ByteBuffer, presentationTimeUs: Long, encodedAccessUnitCount: Int): Boolean =
        try {
            delegate.handleBuffer(buffer, presentationTimeUs, encodedAccessUnitCount)
        } catch (e: AudioSink.UnexpectedDiscontinuityException) {
            // The gap is in microseconds, and integer division turns it into milliseconds. For
            // example, expected 2,000,000 and actual 2,250,000 logs 250ms, and a backward jump
            // logs a negative value.
            Log.i(TAG, "absorbed PTS jump: ${(e.actualPresentationTimeUs - e.expectedPresentationTimeUs) / 1000}ms — dropping buffer")
            // runCatching drops any failure from this call, so the catch block itself never
            // throws.
            runCatching { delegate.handleDiscontinuity() } // re-anchor so the next intact buffer plays
            // Under the AudioSink contract, true means the buffer was fully used, so the caller
            // moves on to the next buffer rather than resubmitting this one.
            true // consume the glitched buffer, keep audio alive
        }

    // ── Pure pass-through to the real sink ──────────────────────
    override fun handleDiscontinuity() = delegate.handleDiscontinuity()
    /**
     * Format setup is not wrapped, so configuration errors reach the caller exactly as the
     * delegate throws them.
     */
    override fun configure(inputFormat: Format, specifiedBufferSize: Int, outputChannels: IntArray?) = delegate.configure(inputFormat, specifiedBufferSize, outputChannels)
    override fun play() = delegate.play()
    override fun pause() = delegate.pause()
    override fun setVolume(volume: Float) = delegate.setVolume(volume)
    override fun setPlaybackParameters(playbackParameters: PlaybackParameters) = delegate.setPlaybackParameters(playbackParameters)
    override fun getPlaybackParameters(): PlaybackParameters = delegate.getPlaybackParameters()
    override fun getCurrentPositionUs(sourceEnded: Boolean) = delegate.getCurrentPositionUs(sourceEnded)
    override fun hasPendingData() = delegate.hasPendingData()
    override fun flush() = delegate.flush()
    override fun reset() = delegate.reset()
    override fun release() = delegate.release()
    override fun isEnded() = delegate.isEnded()
    override fun playToEndOfStream() = delegate.playToEndOfStream()
    override fun getFormatSupport(format: Format) = delegate.getFormatSupport(format)
    override fun supportsFormat(format: Format) = delegate.supportsFormat(format)
    override fun enableTunnelingV21() = delegate.enableTunnelingV21()
    override fun disableTunneling() = delegate.disableTunneling()
    override fun setSkipSilenceEnabled(skipSilenceEnabled: Boolean) = delegate.setSkipSilenceEnabled(skipSilenceEnabled)
    override fun getSkipSilenceEnabled() = delegate.getSkipSilenceEnabled()
    override fun setAudioAttributes(audioAttributes: AudioAttributes) = delegate.setAudioAttributes(audioAttributes)
    override fun getAudioAttributes(): AudioAttributes? = delegate.getAudioAttributes()
    override fun setAudioSessionId(audioSessionId: Int) = delegate.setAudioSessionId(audioSessionId)
    override fun setAuxEffectInfo(auxEffectInfo: AuxEffectInfo) = delegate.setAuxEffectInfo(auxEffectInfo)
    /**
     * The listener is registered on the delegate directly, so it receives the delegate's own
     * callbacks and nothing extra from this wrapper.
     */
    override fun setListener(listener: AudioSink.Listener) = delegate.setListener(listener)

    /**
     * This is the log tag for the absorbed-discontinuity message in handleBuffer.
     */
    private companion object { const val TAG = "TolerantAudioSink" }
}
