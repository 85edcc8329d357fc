/*
 * Builds and posts Android notifications through a fluent builder from createBuilder. Setters only
 * record values in the builder's fields, and nothing reaches the system until createNotification
 * runs. On Android 8.0 and later it first registers the channel, then copies each set field into a
 * NotificationCompat.Builder. build turns that into a Notification and show posts it under
 * notificationId, so every build or show repeats the channel step.
 */
package app.notification2

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

object NotificationFactory {

    /**
     * Every call returns a fresh builder; the id becomes both the posted notification id and the
     * request code of the click PendingIntent.
     */
    fun createBuilder(context: Context, id: Int) = NotificationBuilder(context, id)

    class NotificationBuilder(var context: Context, val notificationId: Int) {
        private var title: String? = null
        private var description: String? = null
        private var clickIntent: Intent? = null
        private var autoCancel = false
        private var persistent = false
        @ColorRes
        private var color: Int? = null
        private var vibrate = false
        private var showBadge = false
        private var largeIcon: Bitmap? = null

        @DrawableRes
        private var smallIcon: Int = -1
        // Channel id used when setChannelId is never called; on Android 8.0 and later it names the
        // system channel that createChannel registers.
        private var channelId: String? = "Portugal"
        // Priority matters only on Android versions before 8.0; from 8.0 on, the channel
        // importance decides how the notification is presented.
        private var priority = NotificationCompat.PRIORITY_MAX
        private var importance = NotificationManager.IMPORTANCE_MAX
        private var channelName = "General"



        fun setLargeIcon(bitmap: Bitmap?): NotificationBuilder {
            this.largeIcon = bitmap
            return this
        }

        fun setShowBadge(showBadge: Boolean): NotificationBuilder {
            this.showBadge = showBadge
            return this
        }

        // Below Android 8.0 importance stays at IMPORTANCE_MAX, but it is never read there because
        // createChannel is only called on 8.0 and later.
        fun setMediumImportance(): NotificationBuilder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_DEFAULT
            }
            return this
        }

        fun setChannelId(id: String): NotificationBuilder {
            this.channelId = id
            return this
        }

        fun setChannelName(name: String): NotificationBuilder {
            this.channelName = name
            return this
        }

        fun createChannel(
            context: Context,
            channelId: String,
            channelName: String,
            importance: Int,
            vibrate: Boolean,
            showBadge: Boolean
        ) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // An existing channel with this id is left as it is, so a different name, importance,
            // vibrate or badge value given later for the same id has no effect.
            if (manager.getNotificationChannel(channelId) != null) return

            val channel = NotificationChannel(channelId, channelName, importance).apply {
                enableVibration(vibrate)
                setShowBadge(showBadge)
            }

            manager.createNotificationChannel(channel)
        }

        @Throws(Exception::class)
        fun createNotification() : NotificationCompat.Builder {

            val sdk = Build.VERSION.SDK_INT

            if (channelId == null && sdk >= Build.VERSION_CODES.O) {
                throw Exception("You must indicate a notification channel if you are targeting >= 8.0")
            }

            if (sdk >= Build.VERSION_CODES.O) {
                createChannel(
                    context, channelId ?: "", channelName, importance, vibrate, showBadge
                )
            }

            val builder = NotificationCompat.Builder(context, channelId ?: "")

            // -1 means no small icon was set
            if (smallIcon != -1) {
                builder.setSmallIcon(smallIcon)
            }

            title?.let { builder.setContentTitle(it) }
            description?.let { builder.setContentText(it) }
            // notificationId as request code keeps the PendingIntents of notifications with
            // different ids apart, and FLAG_IMMUTABLE stops receivers from altering the intent.
            clickIntent?.let {
                builder.setContentIntent(
                    PendingIntent.getActivity(
                        context,
                        notificationId,
                        it,
                        PendingIntent.FLAG_IMMUTABLE
                    )
                )
            }
            // color holds a color resource id, so the context resolves it to an ARGB value before
            // it is set.
            color?.let {
                builder.setColor(
                    ContextCompat.getColor(context, it)
                )
            }

            largeIcon?.let { builder.setLargeIcon(it) }

            // The chain is autoCancel to auto cancel and persistent to ongoing; setDismissible(false)
            // is what makes the notification ongoing.
            builder.setChannelId(channelId ?: "")
                .setAutoCancel(autoCancel)
                .setOngoing(persistent)
            builder.setPriority(priority)

            return builder
        }

        fun setTitle(title: String): NotificationBuilder {
            this.title = title
            return this
        }

        fun setDescription(description: String): NotificationBuilder {
            this.description = description
            return this
        }

        // Vibration reaches only the channel, so it applies on Android 8.0 and later and only when
        // the channel is first created.
        fun setVibrate(vibrate: Boolean): NotificationBuilder {
            this.vibrate = vibrate
            return this
        }

        fun setAutoCancel(autoCancel: Boolean) = apply {
            this.autoCancel = autoCancel
        }

        //should we really have that option?
        //if so should we have a default and what should it be?
        fun setDismissible(dismissible: Boolean) = apply {
            // Stored inverted: setDismissible(false) makes persistent true, which
            // createNotification passes to setOngoing.
            persistent = !dismissible
        }

        fun setSmallIcon(@DrawableRes smallIcon: Int) = apply {
            this.smallIcon = smallIcon
        }

        fun setHighPriority() = apply {
            priority = NotificationCompat.PRIORITY_HIGH
        }

        fun setLowPriority() = apply {
            priority = NotificationCompat.PRIORITY_LOW
        }

        fun setClickIntent(onClick: Intent) = apply {
            clickIntent = onClick
        }


        // Each call builds from the current fields, so changes made by setters between calls are
        // picked up; the declared Exception comes from the channel check in createNotification.
        @Throws(Exception::class)
        fun build(): Notification { return createNotification().build()
        }

        @Throws(Exception::class)
        fun show() {
            val notificationManager = NotificationManagerCompat.from(context)
            // Posting again with the same notificationId replaces the notification already shown
            // under that id.
            notificationManager.notify(notificationId, build())
        }
    }
}
