package com.braderix.tv.core.ui.theme.v2

import androidx.compose.ui.graphics.Color

/**
 * K-time brand v2 palette.
 *
 * `BoneMute` / `BoneFade` etc. are derived from their base colour via `copy(alpha=…)`,
 * not hardcoded, so the base hex stays the single source of truth.
 */
object KtimeBrand {
  // ---- Ink (near-black surfaces) ----
  val ink: Color = Color(0xFF0E0F12)
  val inkSoft: Color = Color(0xFF17181D)
  val InkRule: Color = Color(0xFF2A2B33)

  // ---- Bone (cream text) ----
  val bone: Color = Color(0xFFEFEAD9)
  val BoneSoft: Color = Color(0xFFE4DECB)
  /**
   * Hardcoded rather than derived from Bone: 0x26 is 38/255, about 15% alpha, and its RGB is not
   * Bone's, so retinting Bone leaves this rule unchanged.
   */
  val BoneRule: Color = Color(0x26281E0F) // ~15% alpha

  // ---- Saffron accent --------------------------------------------------
  val saffron: Color = Color(0xFFD4A14E)
  val saffronHi: Color = Color(0xFFE6B25E)
  val saffronLo: Color = Color(0xFFA67A34)

  // ---- Derived from Bone --------------------------------------------
  val boneMute: Color = bone.copy(alpha = 0.7f)
  val boneFade: Color = bone.copy(alpha = 0.4f)

  // ---- Ink-on-saffron / scrim / utility --------------------------------------------------
  val InkText: Color = Color(0xFF241D15)
  /**
   * InkMute and InkFade follow InkText, so retinting InkText moves all three together.
   */
  val InkMute: Color = InkText.copy(alpha = 0.7f)
  val InkFade: Color = InkText.copy(alpha = 0.45f)
  val pomegranate: Color = Color(0xFFC7432D)
  val alert: Color = pomegranate
  val imdbGold: Color = Color(0xFFF5C518)
  /**
   * Same RGB as Ink at 0xCC alpha (204/255, 80%), but written out, so it will not follow a change
   * to Ink.
   */
  val scrim: Color = Color(0xCC0E0F12)

  // ---- Deprecated v1 aliases ----------
  @Deprecated("Use ink", ReplaceWith("ink"))
  val Ink00: Color = ink

  @Deprecated("Use inkSoft", ReplaceWith("inkSoft"))
  val Ink01: Color = inkSoft

  @Deprecated("Use InkRule", ReplaceWith("InkRule"))
  val Ink03: Color = InkRule
}
