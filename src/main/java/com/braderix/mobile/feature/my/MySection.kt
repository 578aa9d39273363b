/*
 * Names the sections the My screen can switch between.
 */
package com.braderix.mobile.feature.my

enum class MySection { Overview, Profiles }
