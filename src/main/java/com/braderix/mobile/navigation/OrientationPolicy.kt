package com.braderix.mobile.navigation

import android.content.pm.ActivityInfo
import android.content.res.Resources

/**
 * Orientation policy, keyed on the device's smallest width ([TABLET_SW_DP],
 * sw600dp) rather than the current window size, so the answer doesn't change
 * with rotation.
 */
object OrientationPolicy {
    /**
     * smallestScreenWidthDp is the smaller side in dp. A 411x891 dp phone gives 411, which is
     * below 600, so it counts as a phone in both orientations.
     */
    const val TABLET_SW_DP: Int = 600

    /** True on sw600dp devices (tablets). Uses the smallest screen width so the
     *  answer doesn't change with the current orientation. */
    fun isTablet(resources: Resources): Boolean =
        resources.configuration.smallestScreenWidthDp >= TABLET_SW_DP

    /** Base activity orientation: unspecified on tablets, portrait on phones. */
    fun baseOrientation(resources: Resources): Int =
        if (isTablet(resources)) {
            // Unspecified lets the system pick the orientation, so tablets rotate freely.
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            // Phones stay locked to portrait.
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
}
