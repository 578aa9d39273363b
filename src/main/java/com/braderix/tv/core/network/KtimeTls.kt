package com.braderix.tv.core.network

import android.content.Context
import android.util.Log
import com.braderix.core.R
import java.security.KeyStore
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

/**
 * Adds Let's Encrypt's ISRG roots (bundled as res/raw/) as additional trust anchors alongside
 * the system store, so Ktime can verify a Let's Encrypt-issued server cert even on devices
 * whose system store lacks the ISRG roots. The app does NOT need any server's cert to actually
 * be Let's Encrypt — this only widens what it accepts, it never excludes anything it trusted
 * before.
 *
 * Does nothing (leaves the stock trust manager) if loading the bundled certs or building the
 * combined trust store fails for any reason — never makes TLS worse than the unmodified default.
 */
object KtimeTls {
    private const val TAG = "KtimeTls"

    @Volatile
    private var cached: Pinned? = null

    private fun pinned(context: Context): Pinned? {
        // Fast path without locking. A failed build is never cached, so later calls try again.
        cached?.let { return it }
        synchronized(this) {
            // Checked again under the lock so two threads racing past the fast path build the
            // store only once.
            cached?.let { return it }
            return try {
                val cf = CertificateFactory.getInstance("X.509")
                val x1 = context.resources.openRawResource(R.raw.isrg_root_x1).use {
                    cf.generateCertificate(it) as X509Certificate
                }
                val x2 = context.resources.openRawResource(R.raw.isrg_root_x2).use {
                    cf.generateCertificate(it) as X509Certificate
                }

                // Copy the system anchors first so the combined store still trusts everything it did before.
                val ks = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null, null) }
                val defaultTmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                // A null KeyStore makes the factory use the platform's default trust anchors.
                defaultTmf.init(null as KeyStore?)
                val systemTm = defaultTmf.trustManagers.filterIsInstance<X509TrustManager>().firstOrNull()
                // If no system X509TrustManager is found, the combined store holds only the two
                // ISRG roots. The index keeps each alias unique.
                systemTm?.acceptedIssuers?.forEachIndexed { i, cert -> ks.setCertificateEntry("system-$i", cert) }
                ks.setCertificateEntry("isrg-root-x1", x1)
                ks.setCertificateEntry("isrg-root-x2", x2)

                val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                tmf.init(ks)
                val tm = tmf.trustManagers.filterIsInstance<X509TrustManager>().firstOrNull()
                    ?: throw IllegalStateException("No X509TrustManager")
                // Null key managers means no client certificate is offered. Null SecureRandom uses
                // the default source.
                val ctx = SSLContext.getInstance("TLS").apply { init(null, arrayOf(tm), null) }
                Pinned(ctx.socketFactory, tm).also { cached = it }
            } catch (e: Exception) {
                Log.w(TAG, "ISRG trust install failed: ${e.message}")
                null
            }
        }
    }

    fun apply(context: Context, builder: OkHttpClient.Builder): OkHttpClient.Builder {
        // When the trust store could not be built, the builder is returned unchanged.
        pinned(context)?.let { builder.sslSocketFactory(it.ssl, it.trustManager) }
        return builder
    }

    fun newClient(context: Context): OkHttpClient = apply(context, OkHttpClient.Builder()).build()

    /**
     * Same idea as the OkHttp-pin above, but for anything that uses the plain JDK
     * java.net.URL/HttpURLConnection stack instead of an OkHttp client. Replaces the JVM-wide
     * default SSLSocketFactory so those connections also accept ISRG roots, still alongside the
     * stock system store (not instead of it).
     */
    fun installAsJvmDefault(context: Context) {
        pinned(context)?.let {
            try {
                // Affects every HttpsURLConnection created later in this process.
                HttpsURLConnection.setDefaultSSLSocketFactory(it.ssl)
                Log.i(TAG, "ISRG-X1/X2 installed as JVM-default SSLSocketFactory")
            } catch (e: Exception) {
                Log.w(TAG, "JVM-default SSL install failed: ${e.message}")
            }
        }
    }

    /**
     * OkHttp needs the trust manager that matches the socket factory, so the two are kept
     * together.
     */
    private data class Pinned(val ssl: SSLSocketFactory, val trustManager: X509TrustManager)
}
