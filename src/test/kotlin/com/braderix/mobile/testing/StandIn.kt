package com.braderix.mobile.testing

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import com.braderix.stub.AndroidKeyStoreStandIn
import com.braderix.stub.KtimeStubServer
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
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

    /** Calls the stand-in directly, under a token of its own for the seed account. */
    fun api(method: String, path: String, body: String? = null): String {
        val token = Regex("\"token\":\"([^\"]+)\"").find(send("POST", "api/user/login", """{"username":"${Session.USERNAME}","password":"${Session.PASSWORD}"}""", null))!!
            .groupValues[1]
        return send(method, path, body, token)
    }

    private fun send(method: String, path: String, body: String?, token: String?): String {
        val c = URL(server.baseUrl + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        assertEquals(200, c.responseCode)
        return c.inputStream.use { it.readBytes().decodeToString() }
    }
}
