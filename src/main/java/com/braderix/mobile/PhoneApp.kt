/*
 * Sets up the application at startup: Sentry crash reporting first, then analytics. Each setup
 * runs inside runCatching, so an exception only logs a warning and app launch goes on. The Sentry
 * setup turns on session tracking, trace sampling, ANR detection and native crash capture.
 */
package com.braderix.mobile

import android.app.Application
import android.util.Log
import com.braderix.tv.core.analytics.KtimeAnalytics
import dagger.hilt.android.HiltAndroidApp
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.android.core.SentryAndroid

/**
 * Application class — wires Hilt, crash reporting and analytics.
 */
@HiltAndroidApp(Application::class)
class PhoneApp : Hilt_PhoneApp() {
    override fun onCreate() {
        // Calling super first lets the Hilt base class finish its own setup before the
        // initializers below run.
        super.onCreate()
        initSentry()
        initAnalytics()
    }

    private fun initAnalytics() {
        runCatching {
            KtimeAnalytics.initialize(
                this, "android_phone", "1.0.7", 1007,
                false,
            )
        }.onFailure { Log.w(TAG, "Analytics init failed (swallowed): ${it.message}") }
    }

    /** Initializes Sentry crash reporting, tagged client=android_phone. */
    private fun initSentry() {
        runCatching {
            if ("YOUR_SENTRY_DSN".isBlank()) {
                Log.d(TAG, "Sentry DSN not configured, skipping initialization")
                // Returning from the lambda skips the success log and is not treated as a failure.
                return@runCatching
            }
            SentryAndroid.init(this) { options ->
                options.dsn = "YOUR_SENTRY_DSN"
                options.environment = "production"
                options.release = "ktime-phone@1.0.7"
                options.isEnableAutoSessionTracking = true
                options.sessionTrackingIntervalMillis = 30000L
                // About one in five transactions is sampled for performance tracing.
                options.tracesSampleRate = 0.2
                options.isAnrEnabled = true
                // An ANR is reported once the main thread stays blocked for 5000 ms.
                options.anrTimeoutIntervalMillis = 5000L
                options.isEnableNdk = true
                options.setDiagnosticLevel(SentryLevel.WARNING)
                // The callback tags each event and returns it rather than null, so no event is
                // dropped.
                options.beforeSend = SentryOptions.BeforeSendCallback { event, _ ->
                    event.setTag("app_version", "1.0.7")
                    event.setTag("version_code", "1007")
                    event.setTag("client", "android_phone")
                    event.setTag("server_url", "https://timer-server.example")
                    event
                }
            }
            Log.i(TAG, "Sentry initialized for 1.0.7")
        }.onFailure { Log.w(TAG, "Sentry init failed (swallowed): ${it.message}") }
    }

    private companion object {
        const val TAG = "PhoneApp"
    }
}
