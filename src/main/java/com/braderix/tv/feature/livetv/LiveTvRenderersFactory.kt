package com.braderix.tv.feature.livetv

import android.content.Context
import android.os.Handler
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.Renderer
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.MediaCodecAudioRenderer
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector

/**
 * RenderersFactory for Live TV playback: extension renderers off, decoder
 * fallback on, and the audio sink wrapped in [TolerantAudioSink].
 */
class LiveTvRenderersFactory(context: Context) : DefaultRenderersFactory(context) {
    init {
        // Only the platform decoders are used.
        setExtensionRendererMode(EXTENSION_RENDERER_MODE_OFF)

        // Try the next decoder in the list when the preferred one fails
        // to configure.
        setEnableDecoderFallback(true)
    }

    /**
     * Builds a single MediaCodec audio renderer whose sink is wrapped in
     * [TolerantAudioSink].
     */
    override fun buildAudioRenderers(
        context: Context,
        extensionRendererMode: Int,
        mediaCodecSelector: MediaCodecSelector,
        enableDecoderFallback: Boolean,
        audioSink: AudioSink,
        eventHandler: Handler,
        eventListener: AudioRendererEventListener,
        out: ArrayList<Renderer>
    ) {
        // The renderer only ever writes to TolerantAudioSink, never to the sink passed in
        // directly.
        val sink = TolerantAudioSink(audioSink)
        // The base implementation is not called, so this single renderer is the whole audio
        // renderer list, and extensionRendererMode is ignored.
        out.add(
            MediaCodecAudioRenderer(
                context,
                mediaCodecSelector,
                enableDecoderFallback,
                eventHandler,
                eventListener,
                sink
            )
        )
    }
}
