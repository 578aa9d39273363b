package com.braderix.mobile.feature.profiles

/**
 * Choose is declared before Confirm.
 */
private enum class SetPinStep { Choose, Confirm }
