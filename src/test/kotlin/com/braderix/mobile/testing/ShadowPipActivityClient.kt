package com.braderix.mobile.testing

import android.app.PictureInPictureParams
import android.os.IBinder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Robolectric's activity service drops the picture-in-picture params an activity sends; this keeps the last. */
@Implements(className = "android.app.ActivityClient", isInAndroidSdk = false)
class ShadowPipActivityClient {
    @Implementation
    fun setPictureInPictureParams(token: IBinder?, params: PictureInPictureParams) {
        last = params
    }

    companion object {
        @Volatile
        var last: PictureInPictureParams? = null
    }
}
