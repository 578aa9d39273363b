/*
 * Builds a device id string from the current WiFi connection's MAC address, and uses ANDROID_ID
 * when that MAC is missing, rejected or the read throws.
 */
package com.braderix.tv.core.util

import android.content.Context
import android.net.wifi.WifiManager
import android.provider.Settings
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Device id: the WiFi MAC (lowercase). On Android 10+ apps often cannot read the
 * WiFi MAC; fall back to [Settings.Secure.ANDROID_ID].
 */
@Singleton
open class HardwareIdProvider @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    open fun get(): String {
        return try {
            val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            val mac = wifi?.connectionInfo?.macAddress
            // A MAC is used only when it is non-blank, not BLOCKED_MAC and contains a colon;
            // "AA:BB:CC" becomes "aa:bb:cc".
            if (!mac.isNullOrBlank() && mac != BLOCKED_MAC && mac.contains(":")) {
                mac.lowercase()
            } else {
                fallbackId()
            }
        } catch (_: Exception) {
            fallbackId()
        }
    }

    /**
     * Gives "" when ANDROID_ID is null or the lookup throws, so get never throws.
     */
    private fun fallbackId(): String =
        try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
        } catch (_: Exception) {
            ""
        }

    private companion object {
        const val BLOCKED_MAC = "02:00:00:00:00:00"
    }
}
