package com.braderix.mobile.feature.profiles

/** Which PIN flow, if any, is active: none, setting a PIN, or removing it. */
sealed interface PinFlow {
    /**
     * States carry no data; being private, they are usable only in this file.
     */
    data object None : PinFlow
    data object Set : PinFlow
    data object Remove : PinFlow
}
