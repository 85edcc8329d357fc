package com.valsafen.android.internal.cache.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import androidx.core.app.NotificationManagerCompat;

/**
 * Wrapper class making it easier to deal with API level differences
 * Backwards compatible
 * Handles registering of the media downloading channel
 *
 */
public class TheoNotificationManager {

    // Package visibility to create the builder in CacheNotifier
    static final String CHANNEL_ID = "valsafen_mediadownloader";
    private static final String CHANNEL_NAME = "Media downloader";
    private static final String CHANNEL_DESCRIPTION = "Downloads media to make it available for offline playback";


    private NotificationManager notificationManager;
    private NotificationManagerCompat notificationManagerCompat;

    /**
     * On releases before O there are no channels, so only the compat manager is set. From O on,
     * the channel must exist before anything is posted on CHANNEL_ID. Exactly one of the two
     * manager fields is non-null.
     */
    TheoNotificationManager(Context context) {
        // Register the media downloader channel to create notifications
        // Based on platform, this method uses the proper class to create NotificationChannel

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            this.notificationManagerCompat = NotificationManagerCompat.from(context);
        } else {
            this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel mChannel = new NotificationChannel(
                    TheoNotificationManager.CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription(CHANNEL_DESCRIPTION);

            // Register the channel with the system. You can't change the importance
            // or other notification behaviours after this.
            this.notificationManager.createNotificationChannel(mChannel);
        }
    }

    public void notify(int notificationId, Notification notification) {
        // This check must match the one in the constructor, because the other manager field is
        // null.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            this.notificationManagerCompat.notify(notificationId, notification);
        } else {
            this.notificationManager.notify(notificationId, notification);
        }
    }

    void cancel(int notificationId) {
        // Same branch as in notify, so cancel reaches the manager that posted the notification.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            this.notificationManagerCompat.cancel(notificationId);
        } else {
            this.notificationManager.cancel(notificationId);
        }
    }
}
