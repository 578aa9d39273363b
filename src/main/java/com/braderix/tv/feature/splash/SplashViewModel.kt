package com.braderix.tv.feature.splash

import androidx.lifecycle.ViewModel
import com.braderix.tv.core.network.AuthInterceptor
import com.braderix.tv.feature.home.HomeCache
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow

@HiltViewModel
class SplashViewModel @Inject constructor(
    private val homeCache: HomeCache,
    private val authInterceptor: AuthInterceptor,
) : ViewModel() {
    /** Readiness of the home cache, exposed to the splash screen. */
    val homeReady: StateFlow<Boolean> = homeCache.ready

    /** Prewarm the auth token and pre-fetch home content while the splash shows. */
    init {
        authInterceptor.prewarm()
        homeCache.prefetch()
    }
}
