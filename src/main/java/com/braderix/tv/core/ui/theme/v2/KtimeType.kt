/*
 * Holds the app's text styles as fixed Compose TextStyle values that callers read directly, with
 * no shared state and no call order. The brand scale comes first. The deprecated aliases after it
 * keep their own older metrics, so existing call sites render unchanged until they are migrated.
 * Each alias's ReplaceWith points to a brand style whose size, weight or font can differ, so an
 * IDE replacement changes how the text looks.
 */
package com.braderix.tv.core.ui.theme.v2

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

/**
 * K-time typography scale.
 *
 * Letter-spacing on the large serif styles is expressed in `em` so the relative
 * tightness reads the same at every size. Hero/Display/Title use Fraunces;
 * Body/Label use Mona Sans; Mono uses JetBrains Mono.
 */
object KtimeType {

  /**
   * Line height equals font size, so wrapped hero text gets no extra leading; -0.018em resolves to
   * about -1.73sp of tracking at 96sp.
   */
  val Hero: TextStyle = TextStyle(
    fontFamily = fraunces,
    fontWeight = FontWeight.Medium,
    fontSize = 96.sp,
    lineHeight = 96.sp,
    letterSpacing = (-0.018).em,
  )

  /**
   * -0.012em at 64sp resolves to about -0.77sp of tracking; the 67sp line height rounds 67.2 down.
   */
  val Display: TextStyle = TextStyle(
    fontFamily = fraunces,
    fontWeight = FontWeight.Medium,
    fontSize = 64.sp,
    lineHeight = 67.sp, // 1.05 * 64
    letterSpacing = (-0.012).em,
  )

  /**
   * Tighter tracking than Display: -0.005em at 36sp is only -0.18sp.
   */
  val Title: TextStyle = TextStyle(
    fontFamily = fraunces,
    fontWeight = FontWeight.SemiBold,
    fontSize = 36.sp,
    lineHeight = 41.sp, // 1.15 * 36
    letterSpacing = (-0.005).em,
  )

  val BodyLarge: TextStyle = TextStyle(
    fontFamily = monaSans,
    fontWeight = FontWeight.Normal,
    fontSize = 20.sp,
    lineHeight = 31.sp, // 1.55 * 20
  )

  val Body: TextStyle = TextStyle(
    fontFamily = monaSans,
    fontWeight = FontWeight.Normal,
    fontSize = 16.sp,
    lineHeight = 26.sp, // 1.625 * 16
  )

  /**
   * Tracking is a fixed 1.5sp rather than em, so it does not scale if fontSize is changed.
   */
  val Label: TextStyle = TextStyle(
    fontFamily = monaSans,
    fontWeight = FontWeight.Medium,
    fontSize = 13.sp,
    lineHeight = 16.sp, // 1.25 * 13
    letterSpacing = 1.5.sp,
  )

  val Mono: TextStyle = TextStyle(
    fontFamily = jetBrainsMono,
    fontWeight = FontWeight.Medium,
    fontSize = 12.sp,
    lineHeight = 17.sp, // 1.4 * 12
    letterSpacing = 0.6.sp,
  )

  /**
   * Button label. Mona Sans ExtraBold at 20sp.
   */
  val Button: TextStyle = TextStyle(
    fontFamily = monaSans,
    fontWeight = FontWeight.ExtraBold,
    fontSize = 20.sp,
    lineHeight = 24.sp,
    letterSpacing = 0.2.sp,
  )

  /**
   * Older spec naming aliases, deprecated in favour of the brand scale above.
   */
  @Deprecated("Use Hero (96sp brand scale).", ReplaceWith("Hero"))
  val heroTitle: TextStyle = TextStyle(
    fontFamily = fraunces,
    fontWeight = FontWeight.Medium,
    fontSize = 72.sp,
    lineHeight = 76.sp,
    letterSpacing = (-0.015).em,
  )

  /**
   * Replacing with Display enlarges text from 56sp to 64sp; displayMd below maps to the same
   * target from 40sp.
   */
  @Deprecated("Use Display (64sp brand scale).", ReplaceWith("Display"))
  val displayLg: TextStyle = TextStyle(
    fontFamily = fraunces,
    fontWeight = FontWeight.Medium,
    fontSize = 56.sp,
    lineHeight = 60.sp,
    letterSpacing = (-0.01).em,
  )

  @Deprecated("Use Display (64sp brand scale).", ReplaceWith("Display"))
  val displayMd: TextStyle = TextStyle(
    fontFamily = fraunces,
    fontWeight = FontWeight.Medium,
    fontSize = 40.sp,
    lineHeight = 44.sp,
    letterSpacing = (-0.005).em,
  )

  @Deprecated("Use Title (36sp brand scale).", ReplaceWith("Title"))
  val titleLg: TextStyle = TextStyle(
    fontFamily = fraunces,
    fontWeight = FontWeight.Medium,
    fontSize = 22.sp,
    lineHeight = 28.sp,
  )

  /**
   * Replacing with Title also switches the font from monaSans to fraunces and grows the text from
   * 20sp to 36sp.
   */
  @Deprecated("Use Title or Body depending on density.", ReplaceWith("Title"))
  val titleMd: TextStyle = TextStyle(
    fontFamily = monaSans,
    fontWeight = FontWeight.SemiBold,
    fontSize = 20.sp,
    lineHeight = 26.sp,
  )

  @Deprecated("Use BodyLarge (20sp brand scale).", ReplaceWith("BodyLarge"))
  val bodyLg: TextStyle = TextStyle(
    fontFamily = monaSans,
    fontWeight = FontWeight.Normal,
    fontSize = 18.sp,
    lineHeight = 26.sp,
  )

  /**
   * Same 16sp size as Body, so the replacement only changes line height, from 22sp to 26sp.
   */
  @Deprecated("Use Body (16sp brand scale).", ReplaceWith("Body"))
  val bodyMd: TextStyle = TextStyle(
    fontFamily = monaSans,
    fontWeight = FontWeight.Normal,
    fontSize = 16.sp,
    lineHeight = 22.sp,
  )

  /**
   * The suggested Body is 16sp Normal, smaller and lighter than this 18sp SemiBold style.
   */
  @Deprecated("Use Body \u2014 button labels inherit from Body at the call site.", ReplaceWith("Body"))
  val buttonLabel: TextStyle = TextStyle(
    fontFamily = monaSans,
    fontWeight = FontWeight.SemiBold,
    fontSize = 18.sp,
    lineHeight = 22.sp,
    letterSpacing = 0.05.sp,
  )

  @Deprecated("Use Label (13sp uppercase brand scale).", ReplaceWith("Label"))
  val metaLg: TextStyle = TextStyle(
    fontFamily = monaSans,
    fontWeight = FontWeight.Medium,
    fontSize = 16.sp,
    lineHeight = 20.sp,
    letterSpacing = 0.2.sp,
  )

  @Deprecated("Use Label or Mono depending on content.", ReplaceWith("Label"))
  val metaMd: TextStyle = TextStyle(
    fontFamily = monaSans,
    fontWeight = FontWeight.Medium,
    fontSize = 14.sp,
    lineHeight = 18.sp,
    letterSpacing = 0.4.sp,
  )

  /**
   * Replacing with Mono keeps 12sp but changes the font from monaSans to jetBrainsMono and
   * tracking from 1.4sp to 0.6sp.
   */
  @Deprecated("Use Mono (12sp brand scale).", ReplaceWith("Mono"))
  val badge: TextStyle = TextStyle(
    fontFamily = monaSans,
    fontWeight = FontWeight.Bold,
    fontSize = 12.sp,
    lineHeight = 14.sp,
    letterSpacing = 1.4.sp,
  )
}
