/*
 * Schedules, checks and cancels one reminder notification per content item, and shows it when it
 * fires. On every call a feature flag picks one of two back ends: an exact AlarmManager broadcast
 * keyed by the request code id.toInt(), or a unique WorkManager job keyed by the tag from
 * buildTag. Each back end sees only what it created itself, so scheduling, checking and cancelling
 * an item must all happen while the flag has the same value. On the work path, doWork reads the
 * stored input data, loads the artwork and calls showNotification, which builds the notification
 * through NotificationFactory.
 */
package nl.briberel.app.notifications

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.app.AlarmManagerCompat
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.agama.FeatureFlag
import app.main.MainApplication
import app.util.DeviceInfo
import app.util.ImageLoader
import app.notification2.NotificationFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.telfort.mobile.android.R
import nl.briberel.app.ui.deeplink.DeepLinkActivity
import nl.briberel.halo.dtos.modules.HaloNotifications
import java.util.concurrent.TimeUnit

class NotificationWorker(
    private val appContext: Context,
    params: WorkerParameters
) : Worker(appContext, params) {

    companion object {
        fun cancelNotification(id: Long, contentType: String, contentTitle: String) {
            if (FeatureFlag.ALARM_MANAGER_NOTIFICATIONS.isEnabled()) {
                cancelAlarm(id, contentType, contentTitle)
            } else {
                cancelWork(id, contentType, contentTitle)
            }
        }

        private fun cancelAlarm(id: Long, contentType: String, contentTitle: String) {
            val alarmManager = MainApplication.app.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            // Uses the same action as scheduleAlarm so the scheduled PendingIntent is matched
            val intent = Intent("nl.briberel.itv.notification").apply {
                putExtra("id", id)
                putExtra("type", contentType)
                putExtra("name", contentTitle)
            }
            // A PendingIntent is matched on its request code and intent action, not on its extras,
            // so the extras here do not change which alarm is cancelled.
            val pendingIntent = PendingIntent.getBroadcast(MainApplication.app, id.toInt(), intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
            alarmManager.cancel(pendingIntent)
        }

        private fun cancelWork(id: Long, contentType: String, contentTitle: String) {
            WorkManager.getInstance(MainApplication.app).cancelAllWorkByTag(buildTag(id, contentType, contentTitle))
        }

        fun scheduleNotification(id: Long, type: String, title: String, artwork: String, triggerAt: Long, pcBlocked: Boolean) {
            if (FeatureFlag.ALARM_MANAGER_NOTIFICATIONS.isEnabled()) {
                scheduleAlarm(id, type, title, artwork, triggerAt, pcBlocked)
            } else {
                scheduleWork(id, type, title, artwork, triggerAt, pcBlocked)
            }
        }

        private fun scheduleAlarm(id: Long, contentType: String, contentTitle: String, artwork: String, triggerAt: Long, pcBlocked: Boolean) {
            val intent = Intent("nl.briberel.itv.notification").apply {
                putExtra("id", id)
                putExtra("type", contentType)
                putExtra("name", contentTitle)
                putExtra("artwork", artwork)
                putExtra("pcBlock", pcBlocked)
            }
            // id.toInt() keeps only the low 32 bits of the id, so two ids with the same low bits
            // share one request code and therefore one PendingIntent.
            val pendingIntent = PendingIntent.getBroadcast(MainApplication.app, id.toInt(), intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
            val alarmManager = MainApplication.app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // RTC_WAKEUP reads triggerAt as wall-clock milliseconds and wakes the device, and this
            // call lets the alarm fire even while the device is idle.
            AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent)
        }

        private fun scheduleWork(id: Long, contentType: String, contentTitle: String, artwork: String, triggerAt: Long, pcBlocked: Boolean) {
            val data = Data.Builder()
                .putLong("id", id)
                .putString("type", contentType)
                .putString("name", contentTitle)
                .putString("artwork", artwork)
                .putBoolean("pcBlock", pcBlocked)
                .build()

            val tag = buildTag(id, contentType, contentTitle)

            val request = OneTimeWorkRequest.Builder(NotificationWorker::class.java)
                .setInitialDelay(triggerAt, TimeUnit.MILLISECONDS)
                .setInputData(data)
                .addTag(tag)
                .build()

            // REPLACE cancels any pending or running job with the same tag before this one is
            // enqueued, so rescheduling an item leaves a single job.
            WorkManager.getInstance(MainApplication.app).enqueueUniqueWork(tag, ExistingWorkPolicy.REPLACE, request)
                .getResult()
        }

        fun isScheduled(id: Long, contentType: String, contentTitle: String): Boolean {
            return if (FeatureFlag.ALARM_MANAGER_NOTIFICATIONS.isEnabled()) {
                isAlarmScheduled(id, contentType, contentTitle)
            } else {
                isWorkScheduled(id, contentType, contentTitle)
            }
        }

        private fun isAlarmScheduled(id: Long, contentType: String, contentTitle: String): Boolean {
            // FLAG_NO_CREATE returns the existing PendingIntent or null and creates nothing.
            // Extras are not part of the match, so a bare intent with the same action and request
            // code finds the scheduled alarm.
            return PendingIntent.getBroadcast(
                MainApplication.app,
                id.toInt(),
                Intent("nl.briberel.itv.notification"),
                PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            ) != null
        }

        private fun isWorkScheduled(id: Long, contentType: String, contentTitle: String): Boolean {
            val workInfoFuture = WorkManager.getInstance(MainApplication.app).getWorkInfosByTag(buildTag(id, contentType, contentTitle))
            try {
                // get() blocks the calling thread until WorkManager answers. Any failure is
                // printed and counts as not scheduled.
                val workInfos = workInfoFuture.get()
                // Jobs that are SUCCEEDED, FAILED, CANCELLED or BLOCKED count as not scheduled.
                return workInfos.any { workInfo -> workInfo.state == WorkInfo.State.RUNNING || workInfo.state == WorkInfo.State.ENQUEUED }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

        /**
         * For id 42, type "movie" and title "Film" this gives "42_movie_Film". It is the work tag,
         * so a changed title no longer finds an earlier work schedule. Alarms all use the action
         * the receiver listens for and are told apart by the request code id.toInt().
         */
        private fun buildTag(id: Long, contentType: String, contentTitle: String): String =
            "${id}_${contentType}_${contentTitle}"

        fun showNotification(id: Long, type: String, title: String, contentImage: Bitmap?, pcBlocked: Boolean, context: Context) {
            // Tapping the notification opens DeepLinkActivity with these content extras.
            val intent = Intent(context, DeepLinkActivity::class.java).apply {
                putExtra("CONTENT_ID", id)
                putExtra("CONTENT_TYPE", type)
                putExtra("CONTENT_PC_BLOCKED", pcBlocked)
                action = Intent.ACTION_MAIN
                addCategory(Intent.CATEGORY_LAUNCHER)
            }

            val builder = NotificationFactory.createBuilder(context, id.toInt()).apply {
                setChannelId("Notifications")
                setChannelName("Notifications")
                setLowPriority()
                setMediumImportance()
                setTitle(title)
                // The loaded reminder text is used as a format pattern, with the title as its only
                // argument.
                setDescription(String.format(HaloNotifications.load().reminderText, title))
                setSmallIcon(R.drawable.icon_notification)
                setLargeIcon(contentImage)
                setVibrate(true)
                setShowBadge(true)
                setClickIntent(intent)
                setDismissible(true)
                setAutoCancel(true)
            }

            builder.show()
        }
    }

    override fun doWork(): Result {
        // The artwork is fetched only when connected. Otherwise, or when it fails to load, the
        // notification is shown without a large icon. The blocking get() is allowed because
        // doWork runs off the main thread.
        val network = if (DeviceInfo.isWifiConnected() || DeviceInfo.isMobileNetwork()) {
            val request = Glide.with(MainApplication.app).asBitmap()
            // A missing artwork key becomes an empty path passed to buildImageUrl.
            request.load(ImageLoader.buildImageUrl(inputData.getString("artwork").orEmpty(), ImageLoader.ImageSize.SQUARE, true))
            val future = request.apply(RequestOptions.circleCropTransform()).submit()
            try {
                future.get()
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }

        showNotification(
            inputData.getLong("id", 0),
            inputData.getString("type").orEmpty(),
            inputData.getString("name").orEmpty(),
            network,
            inputData.getBoolean("pcBlock", false),
            appContext
        )

        // Success is returned even when the image failed to load, because the notification is
        // shown either way.
        return Result.success()
    }
}
