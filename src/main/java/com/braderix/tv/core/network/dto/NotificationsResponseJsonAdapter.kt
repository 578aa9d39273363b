/*
 * Reads and writes NotificationsResponse as a JSON object with the single key notifications. Each
 * element of the list goes through the adapter that Moshi resolves for the parameterized List
 * type. fromJson records in a one-bit mask whether the key appeared. It then uses either the
 * primary constructor or the cached default-arguments constructor.
 */
package com.braderix.tv.core.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NotificationsResponseJsonAdapter(
    moshi: Moshi,
): JsonAdapter<NotificationsResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("notifications")

    /**
     * Moshi resolves this List<NotificationItem> adapter once, and it delegates each element to
     * the item adapter.
     */
    private val listOfNotificationItemAdapter: JsonAdapter<List<NotificationItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, NotificationItem::class.java),
        emptySet(), "notifications")

    @Volatile
    private var constructorRef: Constructor<NotificationsResponse>? = null

    override fun fromJson(reader: JsonReader): NotificationsResponse {
        var notifications: List<NotificationItem>? = null
        // Only bit 1 is used, and it is cleared once notifications has been read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // If present, this is always a non-null collection.
                    notifications = listOfNotificationItemAdapter.fromJson(reader)
                             ?: throw Util.unexpectedNull("notifications", "notifications", reader)
                    mask0 = mask0 and (1.inv())
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFFE means the key was present, so notifications is non-null at this point. For
        // example, {} leaves the mask at -1 and goes to the reflective constructor below.
        if (mask0 == 0xFFFFFFFE.toInt()) {
            // Non-null constructor-params are all present — invoke the primary constructor directly.
            return NotificationsResponse(notifications!!)
        }
        @Suppress("UNCHECKED_CAST") val constructor =
            constructorRef ?: NotificationsResponse::class.java.getDeclaredConstructor(
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // notifications is still null when the key was absent. Bit 1 is still set in that case, so
        // the constructor uses the property default instead of the null.
        return constructor.newInstance(notifications, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: NotificationsResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("notifications")
        listOfNotificationItemAdapter.toJson(writer, value_.notifications)
        writer.endObject()
    }

    /**
     * 43 is the exact length of the result: 21 + 21 + 1 characters.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("NotificationsResponse").append(')')
    }
}
