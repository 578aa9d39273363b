/*
 * Converts between JSON objects and VersionInfo values using Moshi's streaming reader and writer.
 * Reading matches each key against a fixed name table, stores the value in a local and clears one
 * bit of an int mask per key seen. The mask then decides whether VersionInfo is built through its
 * plain constructor or through the reflective defaults constructor, which is looked up once and
 * cached. Writing emits all fifteen keys in table order. Unknown keys are skipped, and a null
 * force_update is rejected.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VersionInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VersionInfo>() {
  /**
   * A name's position in this table is what selectName returns and also which bit of mask0 it
   * clears, so reordering or inserting names must be mirrored in fromJson's branches and in the
   * all-set mask constant.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("web", "android_tv",
      "android_tv_native", "android_tv_launcher", "tizen", "android_tv_url",
      "android_tv_native_url", "android_tv_launcher_url", "android_tv_sha256",
      "android_tv_native_sha256", "android_tv_launcher_sha256", "tizen_url", "landing_url",
      "update_message", "force_update")

  /**
   * One String adapter serves all fourteen string keys; the name passed is used by Moshi only when
   * reporting errors.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "web")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "forceUpdate")

  @Volatile
  private var constructorRef: Constructor<VersionInfo>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("VersionInfo").append(')') }

  override fun fromJson(reader: JsonReader): VersionInfo {
    var web: String? = null
    var androidTv: String? = null
    var androidTvNative: String? = null
    var androidTvLauncher: String? = null
    var tizen: String? = null
    var androidTvUrl: String? = null
    var androidTvNativeUrl: String? = null
    var androidTvLauncherUrl: String? = null
    var androidTvSha256: String? = null
    var androidTvNativeSha256: String? = null
    var androidTvLauncherSha256: String? = null
    var tizenUrl: String? = null
    var landingUrl: String? = null
    var updateMessage: String? = null
    var forceUpdate: Boolean? = false
    // Starts with all 32 bits set, and each key read clears bit i for table index i. A set bit
    // among the low fifteen therefore marks a parameter that was absent and should take its
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is stored as null and still clears the bit, so an explicit null overrides
          // the default instead of falling back to it.
          web = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          androidTv = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          androidTvNative = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          androidTvLauncher = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          tizen = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          androidTvUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          androidTvNativeUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          androidTvLauncherUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          androidTvSha256 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          androidTvNativeSha256 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          androidTvLauncherSha256 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          tizenUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          landingUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          updateMessage = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          // A null result throws with both the property name and the JSON key rather than being
          // passed on as null.
          forceUpdate = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("forceUpdate", "force_update", reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name keeps the reader positioned at the next key,
          // with nested objects or arrays skipped whole.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffff8000 has bits 0 through 14 cleared and the unused high bits untouched, meaning all
    // fifteen keys appeared. Bit 14 is cleared only after forceUpdate gets a non-null value, so
    // the !! below cannot fail.
    if (mask0 == 0xffff8000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return VersionInfo(
        web = web,
        androidTv = androidTv,
        androidTvNative = androidTvNative,
        androidTvLauncher = androidTvLauncher,
        tizen = tizen,
        androidTvUrl = androidTvUrl,
        androidTvNativeUrl = androidTvNativeUrl,
        androidTvLauncherUrl = androidTvLauncherUrl,
        androidTvSha256 = androidTvSha256,
        androidTvNativeSha256 = androidTvNativeSha256,
        androidTvLauncherSha256 = androidTvLauncherSha256,
        tizenUrl = tizenUrl,
        landingUrl = landingUrl,
        updateMessage = updateMessage,
        forceUpdate = forceUpdate!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          VersionInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // The mask tells the defaults constructor which arguments to ignore. For example, JSON
      // holding only web and force_update clears bits 0 and 14, giving 0xffffbffe, so the other
      // thirteen parameters take their declared defaults. The trailing null fills the marker
      // parameter.
      return localConstructor.newInstance(
          web,
          androidTv,
          androidTvNative,
          androidTvLauncher,
          tizen,
          androidTvUrl,
          androidTvNativeUrl,
          androidTvLauncherUrl,
          androidTvSha256,
          androidTvNativeSha256,
          androidTvLauncherSha256,
          tizenUrl,
          landingUrl,
          updateMessage,
          forceUpdate,
          mask0,
          null ) // DefaultConstructorMarker
    }
  }

  override fun toJson(writer: JsonWriter, value_: VersionInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written each time in table order; whether null strings appear in the output
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("web")
    nullableStringAdapter.toJson(writer, value_.web)
    writer.name("android_tv")
    nullableStringAdapter.toJson(writer, value_.androidTv)
    writer.name("android_tv_native")
    nullableStringAdapter.toJson(writer, value_.androidTvNative)
    writer.name("android_tv_launcher")
    nullableStringAdapter.toJson(writer, value_.androidTvLauncher)
    writer.name("tizen")
    nullableStringAdapter.toJson(writer, value_.tizen)
    writer.name("android_tv_url")
    nullableStringAdapter.toJson(writer, value_.androidTvUrl)
    writer.name("android_tv_native_url")
    nullableStringAdapter.toJson(writer, value_.androidTvNativeUrl)
    writer.name("android_tv_launcher_url")
    nullableStringAdapter.toJson(writer, value_.androidTvLauncherUrl)
    writer.name("android_tv_sha256")
    nullableStringAdapter.toJson(writer, value_.androidTvSha256)
    writer.name("android_tv_native_sha256")
    nullableStringAdapter.toJson(writer, value_.androidTvNativeSha256)
    writer.name("android_tv_launcher_sha256")
    nullableStringAdapter.toJson(writer, value_.androidTvLauncherSha256)
    writer.name("tizen_url")
    nullableStringAdapter.toJson(writer, value_.tizenUrl)
    writer.name("landing_url")
    nullableStringAdapter.toJson(writer, value_.landingUrl)
    writer.name("update_message")
    nullableStringAdapter.toJson(writer, value_.updateMessage)
    writer.name("force_update")
    booleanAdapter.toJson(writer, value_.forceUpdate)
    writer.endObject()
  }
}
