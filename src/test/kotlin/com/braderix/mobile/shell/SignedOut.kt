package com.braderix.mobile.shell

import androidx.test.core.app.ApplicationProvider
import com.braderix.tv.core.datastore.UserPreferences
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource

/**
 * Robolectric keeps the app's DataStore (a static) across the tests of one JVM, so a session saved
 * by an earlier test would survive into the next: this rule clears it before the activity starts.
 */
class SignedOut : ExternalResource() {
    override fun before() = runBlocking {
        val prefs = UserPreferences(ApplicationProvider.getApplicationContext())
        prefs.clearAuth()
        prefs.clearProfile()
        prefs.setKidsMode(false)
        runCatching { prefs.clearRememberMe() }
        Unit
    }
}
