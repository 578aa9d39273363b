package com.braderix.mobile.feature.pair

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * Phone-side state for the pair-TV flow: scan → approve →
 * result.
 *
 * The screen feeds us raw decoded strings ([onQrDecoded]) and drives
 * manual entry ([approveManualCode]) directly; the only network call is
 * the approve request through the constructor-injected
 * [PhonePairingApi].
 *
 * ## Host-allowlisted extraction
 *
 * A decoded QR is only ever acted on if it is an `https` link on one of
 * [ALLOWED_HOSTS] whose path ends in `pair` and which carries a
 * non-blank session parameter -- anything else raises [invalidPill]
 * for the screen to surface rather than hitting the network.
 *
 * ## Manual code scheme
 *
 * Manual input is uppercased, restricted to [CODE_ALPHABET] (no `0`,
 * `1`, `I`, `L`, `O`), capped at 5 characters and grouped as
 * `xx-xxx`, so an out-of-alphabet character can never reach the API.
 */
@HiltViewModel
class PairTvViewModel @Inject constructor(
    private val pairingApi: PhonePairingApi,
) : ViewModel() {

    private val _state = MutableStateFlow<PairUiState>(PairUiState.Intro)
    val state: StateFlow<PairUiState> = _state.asStateFlow()

    /** Raised when a decoded QR isn't a well-formed pair link. */
    private val _invalidPill = MutableStateFlow(false)
    val invalidPill: StateFlow<Boolean> = _invalidPill.asStateFlow()

    /** Move from [PairUiState.Intro] to scanning. */
    fun startScanning() { _state.value = PairUiState.Scanning }

    /** Back to the intro state. */
    fun backToIntro() { _state.value = PairUiState.Intro }

    /**
     * A QR frame was decoded: `raw` is whatever string the QR encoded,
     * which may or may not be one of our pair links. Ignored unless the
     * state is still [PairUiState.Scanning], so a late decode can't
     * trigger a second approve.
     */
    fun onQrDecoded(raw: String) {
        if (_state.value != PairUiState.Scanning) return
        val sessionId = extractSessionId(raw)
        if (sessionId != null) {
            approveSession(sessionId)
        } else {
            _invalidPill.value = true
        }
    }

    fun dismissInvalidPill() { _invalidPill.value = false }

    /** User typed a device code instead of scanning -- raw, un-normalized input; normalized here before sending. */
    fun approveManualCode(rawCode: String) {
        val normalized = normalizeDeviceCode(rawCode)
        approve(PairingApproveBody(deviceCode = normalized))
    }

    /** Clear a failure state and go back to scanning for another code. */
    fun retry() { _state.value = PairUiState.Scanning }

    fun approveSession(sessionId: String) {
        approve(PairingApproveBody(sessionId = sessionId))
    }

    private fun approve(body: PairingApproveBody) {
        viewModelScope.launch {
            _state.value = PairUiState.Approving
            try {
                pairingApi.approve(body)
                _state.value = PairUiState.Success
            } catch (e: HttpException) {
                _state.value = PairUiState.Failed(
                    when (e.code()) {
                        401, 403 -> PairErrorKind.Unauthorized
                        404 -> PairErrorKind.NotFound
                        409 -> PairErrorKind.Consumed
                        410 -> PairErrorKind.Expired
                        else -> PairErrorKind.Network
                    },
                )
            } catch (e: Exception) {
                _state.value = PairUiState.Failed(PairErrorKind.Network)
            }
        }
    }

    companion object {
        const val CODE_ALPHABET = "ABCDEFGHJKMNPQRSTUVWXYZ23456789"

        val ALLOWED_HOSTS = setOf("ktime.app", "staging.ktime.app")

        /**
         * Only accept an `https` link on an allowed host whose path ends
         * in `pair` and that carries a non-blank session parameter --
         * every other shape returns null, which the caller treats as an
         * invalid QR.
         */
        fun extractSessionId(raw: String): String? {
            return try {
                val uri = Uri.parse(raw.trim())
                val scheme = uri.scheme
                val host = uri.host?.lowercase()
                val path = uri.path
                val sid = uri.getQueryParameter("")
                if (
                    scheme.equals("https", ignoreCase = true) &&
                    host in ALLOWED_HOSTS &&
                    (path?.trimEnd(*charArrayOf())?.endsWith("/pair") == true ||
                        path?.trimEnd(*charArrayOf())?.endsWith("pair") == true) &&
                    !sid.isNullOrBlank()
                ) {
                    sid
                } else {
                    null
                }
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Uppercase, strip anything outside the pairing alphabet, keep at
         * most 5 characters and group as `xx-xxx`.
         */
        fun normalizeDeviceCode(input: String): String {
            val kept = input.uppercase().filter { it in CODE_ALPHABET }.take(5)
            return if (kept.length > 2) {
                kept.substring(0, 2) + "-" + kept.substring(2)
            } else {
                kept
            }
        }
    }
}
