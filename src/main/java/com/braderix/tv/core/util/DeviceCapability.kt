package com.braderix.tv.core.util

import android.app.ActivityManager
import android.content.Context
import android.media.MediaCodecList
import android.media.MediaFormat
import android.os.Build

/**
 * Lightweight TV-device heuristics for guarding expensive UI effects.
 * Low-end TV boxes should prioritize smooth DPAD navigation over motion chrome.
 */
object DeviceCapability {

    /**
     * Volatile makes a cached result visible to all threads. Concurrent first calls may each scan
     * the codec list, but they all store the same value.
     */
    @Volatile
    private var hevcDecoderSupported: Boolean? = null

    fun isLowEnd(context: Context): Boolean {
        // Any device below Android 11 (R) counts as low-end, whatever its RAM.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return true
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // If the ActivityManager is missing, the device counts as not low-end.
        return am?.isLowRamDevice == true
    }

    /** Hero auto-advance: off on low-end devices. */
    fun allowHeroAutoplay(context: Context): Boolean = !isLowEnd(context)

    /** Long-lived decorative animations. Always off when reduce-motion accessibility is on. */
    fun allowHeavyEffects(context: Context, reduceMotion: Boolean = false): Boolean =
        !isLowEnd(context) && !reduceMotion

    /**
     * True when this device has a decoder for H.265/HEVC.
     * Result is cached after the first call.
     */
    fun supportsHevcDecode(): Boolean {
        hevcDecoderSupported?.let { return it }
        val result = try {
            val mcl = MediaCodecList(MediaCodecList.REGULAR_CODECS)
            mcl.codecInfos.any { info ->
                !info.isEncoder &&
                    info.supportedTypes.any { it.equals(MediaFormat.MIMETYPE_VIDEO_HEVC, ignoreCase = true) }
            }
        } catch (_: Throwable) {
            // Any failure while querying codecs counts as no HEVC support, and that false result
            // is cached as well.
            false
        }
        hevcDecoderSupported = result
        return result
    }
}
