/*
 * Names the two PIN-setting stages, Choose then Confirm.
 */
package com.braderix.mobile.feature.profiles

enum class SetPinStep { Choose, Confirm }
