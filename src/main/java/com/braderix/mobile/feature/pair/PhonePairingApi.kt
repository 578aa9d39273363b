package com.braderix.mobile.feature.pair

import retrofit2.http.Body
import retrofit2.http.POST

/** Phone-side approval of a pending TV pairing. */
interface PhonePairingApi {
    @POST("api/tv/pairing/approve")
    suspend fun approve(@Body body: PairingApproveBody): PairingApproveResult
}
