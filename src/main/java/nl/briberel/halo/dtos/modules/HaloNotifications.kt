/*
 * HaloNotifications carries localized reminder texts plus a reminder duration in milliseconds,
 * each property defaulting when its JSON key is absent. load passes the module id and a factory
 * for an all-default instance to HaloBaseModule.resolve, then casts the result. The get overloads
 * give Java callers static access to load.
 */
package nl.briberel.halo.dtos.modules

import android.content.Context

import androidx.annotation.Keep

import app.halo.core.AppContext

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.factories.LocalizedField

@Keep
@JsonClass(generateAdapter = true)
data class HaloNotifications(
    @LocalizedField @Json(name = "reminder_scheduled_message") val scheduledMessage: String = "",
    @LocalizedField @Json(name = "set_reminder_label") val setReminderLabel: String = "",
    @LocalizedField @Json(name = "reminder_text") val reminderText: String = "",
    @Json(name = "reminder_duration_ms") val reminderTime: Long = 0
) : HaloBaseModule() {

    /**
     * Only the label and the scheduled message are exposed for comparison, keyed by their JSON
     * names; reminderText and reminderTime are left out.
     */
    override fun comparisonFields() = mapOf<String, () -> String>(
        "set_reminder_label" to { setReminderLabel },
        "reminder_scheduled_message" to { scheduledMessage }
    )

    override fun name() = MODULE_ID

    companion object {
        private const val MODULE_ID = "NotificationsModule"

        @JvmStatic
        fun get() = load()

        @JvmStatic
        fun get(context: Context) = load(context)

        /**
         * Without an argument, the context comes from AppContext.context. The cast throws if
         * resolve returns a module of another type.
         */
        fun load(context: Context = AppContext.context) =
            HaloBaseModule.resolve(context, MODULE_ID) { HaloNotifications() } as HaloNotifications
    }
}
