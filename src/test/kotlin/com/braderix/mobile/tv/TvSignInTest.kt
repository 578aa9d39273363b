package com.braderix.mobile.tv

import android.content.Context
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.braderix.mobile.di.PhoneAppInfoModule
import com.braderix.mobile.testing.Session
import com.braderix.mobile.testing.StandIn
import com.braderix.tv.core.di.DataStoreModule
import com.braderix.tv.core.di.NetworkModule
import com.braderix.tv.core.network.AuthEvents
import com.braderix.tv.core.network.AuthInterceptor
import com.braderix.tv.core.network.ConnectivityObserver
import com.braderix.tv.core.util.HardwareIdProvider
import com.braderix.tv.feature.activation.ActivationViewModel
import com.braderix.tv.feature.auth.LoginQrViewModel
import java.time.Duration
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The TV's two ways in, against the stand-in: the QR/code pairing a signed-in phone approves, and
 * the PIN the account owner confirms. Both end signed in with the account's profiles to pick from.
 */
@RunWith(RobolectricTestRunner::class)
class TvSignInTest {
    init {
        StandIn.start()
    }

    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    /**
     * The same prefs feed the auth interceptor and the view models, so a token a view model stores
     * is the one later calls send.
     */
    private val prefs = DataStoreModule.provideUserPreferences(ctx, DataStoreModule.provideSecureCredentialsStore(ctx))
    private val api = NetworkModule.provideKTimeApi(
        NetworkModule.provideRetrofit(
            NetworkModule.provideOkHttpClient(
                ctx, AuthInterceptor(prefs, AuthEvents(), PhoneAppInfoModule.provideAppBuildInfo()), ConnectivityObserver(ctx),
            ),
            NetworkModule.provideMoshi(),
        ),
    )

    /** Runs the main looper on a fake clock (so polls come at once) until [done] holds. */
    private fun <T> await(state: StateFlow<T>, done: (T) -> Boolean): T {
        // Each of up to 400 rounds lets 500 ms of fake time pass on the main looper. It then
        // sleeps 10 ms of real time so answers on other threads can arrive. Only after 200 s of
        // fake time does it give up.
        repeat(400) {
            if (done(state.value)) return state.value
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(10)
        }
        // The message carries the last state seen, to show where the flow stopped.
        throw AssertionError("stuck at ${state.value}")
    }

    /** What the account owner does on a signed-in phone or the web. */
    private fun asOwner(path: String, json: String) {
        // The owner's calls bypass the app's client and interceptor, so the view model's own token
        // plays no part in them.
        val http = OkHttpClient()
        // Every call must succeed, and its body is returned as text.
        fun post(p: String, body: String, token: String?) = http.newCall(
            Request.Builder().url(StandIn.server.baseUrl + p).post(body.toRequestBody("application/json".toMediaType()))
                .apply { token?.let { header("Authorization", "Bearer $it") } }.build(),
        ).execute().use { assertTrue(p, it.isSuccessful); it.body!!.string() }
        // Signs in with the seed account to get a token of the owner's own.
        val login = post("api/user/login", """{"username":"${Session.USERNAME}","password":"${Session.PASSWORD}"}""", null)
        // The regex takes the first token value in the login answer; if there is none, !! throws
        // and the test fails.
        post(path, json, Regex("\"token\":\"([^\"]+)\"").find(login)!!.groupValues[1])
    }

    /**
     * Reads only the current stored token, blocking until the flow gives its first value.
     */
    private fun storedToken() = runBlocking { prefs.tokenFlow.first() }

    @Test
    fun qrLoginPollsUntilThePhoneApproves() {
        val vm = LoginQrViewModel(api, prefs)
        vm.initiate()
        // The device code is what the phone would approve after scanning.
        val code = await(vm.uiState) { it.session != null }.session!!.deviceCode
        // Polls keep answering pending until the phone approves.
        await(vm.uiState) { it.secondsRemaining <= 590 }
        assertFalse(vm.uiState.value.needsProfileSelection || vm.uiState.value.loginSuccess)

        asOwner("api/tv/pairing/approve", """{"device_code":"$code"}""")
        // Stopping on an error too makes a failed approval fail the assertion below instead of
        // timing out.
        val done = await(vm.uiState) { it.needsProfileSelection || it.loginSuccess || it.error != null }
        assertEquals(null, done.error)
        // The three seed profiles must come back in id order.
        assertEquals(listOf(1, 2, 3), done.profiles.map { it.id })
        assertNotNull(storedToken())
    }

    @Test
    fun activationShowsAPinThenSignsInOnceItIsConfirmed() {
        // Gives the device a fixed ANDROID_ID before the HardwareIdProvider is made from the same
        // context.
        Settings.Secure.putString(ctx.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
        val vm = ActivationViewModel(api, prefs, HardwareIdProvider(ctx))
        vm.start()
        val shown = await(vm.uiState) { it !is ActivationViewModel.UiState.Loading }
        assertTrue("$shown", shown is ActivationViewModel.UiState.ShowPin)
        val formatted = (shown as ActivationViewModel.UiState.ShowPin).formattedPin
        // The PIN is shown as two groups of three digits, for example "123 456".
        assertTrue(formatted, Regex("\\d{3} \\d{3}").matches(formatted))

        // Removing the space gives the six digits the confirm path takes, for example "123456".
        asOwner("api/activate/pin/${formatted.replace(" ", "")}/confirm", "{}")
        // Any state other than ShowPin ends the wait, so an error state fails the class check
        // below.
        val done = await(vm.uiState) { it !is ActivationViewModel.UiState.ShowPin }
        assertEquals(ActivationViewModel.UiState.Activated::class, done::class)
        assertTrue((done as ActivationViewModel.UiState.Activated).needsProfileSelection)
        assertEquals(3, done.profiles.size)
        assertNotNull(storedToken())
    }
}
