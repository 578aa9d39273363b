package com.braderix.mobile.feature.pair

/** Why a pairing approve failed. */
enum class PairErrorKind {
    NotFound,
    Expired,
    Consumed,
    Unauthorized,
    Network,
}
