package com.braderix.mobile.feature.kids

import androidx.compose.ui.graphics.Color

// KTime Kids brand purple.
val KidsPurple = Color(0xFF7C4DFF)
