package com.braderix.mobile.testing

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import com.braderix.stub.AndroidKeyStoreStandIn
import com.braderix.stub.KtimeStubServer
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Starts the stand-in for the app's server once per JVM and points the app's base and media URLs at it. */
object StandIn {
    val server: KtimeStubServer by lazy {
        KtimeStubServer.start(0).also { s ->
            listOf("ktime.base.url", "ktime.media.url", "ktime.tvapp.url").forEach { System.setProperty(it, s.baseUrl.trimEnd('/')) }
        }
    }

    /**
     * Also gives the device a validated internet connection, as a phone online has (Robolectric's
     * default network has neither capability, and the app then answers from its cache only), and
     * the keystore stand-in in place of the device's AndroidKeyStore.
     */
    fun start(): KtimeStubServer {
        AndroidKeyStoreStandIn.install()
        val cm = ApplicationProvider.getApplicationContext<android.content.Context>()
            .getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        return server
    }
}
