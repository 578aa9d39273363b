package com.braderix.mobile.testing

import android.view.ViewTreeObserver
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Robolectric never calls frame-commit callbacks back; Compose's captureToImage waits for one. */
@Implements(ViewTreeObserver::class)
class ShadowFrameCommitViewTreeObserver {
    @Implementation(minSdk = 29)
    fun registerFrameCommitCallback(callback: Runnable) {
        callback.run()
    }
}
