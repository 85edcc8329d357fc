package com.valsafen.android.internal.cache.notifications;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.aa;

import com.valsafen.android.R;
import com.valsafen.android.api.cache.CachingTask;
import com.valsafen.android.api.cache.CachingTaskStatus;

/**
 * Posts caching notifications on the channel that TheoNotificationManager registers. Notification
 * ids and the first progress timestamp of each task are kept in shared preferences.
 */
public class CacheNotifier {

    private final static String NEXT_NOTIFICATION_ID_KEY = "nextNotificationId";
    private final static int NOTIFICATION_ID_INITIALIZER = 555;
    private final static String PROGRESS_NOTIFICATION_TIMESTAMP_PREFIX = "progressNotificationTimestamp";

    // The channel id must correspond one of the channels which were registered in TheoNotificationManager
    private TheoNotificationManager notificationManager;

    private Context context;
    private SharedPreferences sharedPref;

    /**
     * Contains all logic to notify the user about the caching progress
     *
     * @param context     Context - required to create notification that links to the corresponding app
     */
    public CacheNotifier(Context context) {
        this.context = context;

        this.notificationManager = new TheoNotificationManager(this.context);
        this.sharedPref = context.getSharedPreferences(
                context.getResources().getString(R.string.cache_pref_key), Context.MODE_PRIVATE);
    }

    /**
     * Generate a new notification ID, which should be unique across processes and runs of Android
     *
     * @return Incremented Notification ID
     */
    public synchronized int getNewNotificationId() {
        // The first call returns 555 and stores 556, so ids count up from 555. The method is
        // synchronized, so two callers on this instance never read the same value. At
        // Integer.MAX_VALUE, id + 1 wraps to Integer.MIN_VALUE.
        int id = sharedPref.getInt(NEXT_NOTIFICATION_ID_KEY, NOTIFICATION_ID_INITIALIZER);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(NEXT_NOTIFICATION_ID_KEY, id + 1);
        editor.apply();

        return id;
    }

    public void onProgress(CachingTask cachingTask) {
        Notification notification = createProgressNotification(cachingTask);
        // Reusing the task's progress id replaces the earlier progress notification instead of
        // adding another one.
        this.notificationManager.notify(cachingTask.getProgressNotificationId(), notification);
    }

    /**
     * Creates the progress notification of the caching task
     */
    public Notification createProgressNotification(CachingTask cachingTask) {
        int currentProgress;
        // The fraction is scaled and rounded, so 0.456 becomes 45.6 and then 46. Math.round
        // returns a long here, hence the cast.
        currentProgress = (int) Math.round(cachingTask.getPercentageCached() * 100);

        //get stored timestamp, or store new timestamp if none was found
        //this is to prevent that the notification timestamp changes every time onProgress is called
        String timestampKey = PROGRESS_NOTIFICATION_TIMESTAMP_PREFIX + cachingTask.getProgressNotificationId();
        // -1 stands for "not stored yet", and any negative value is treated the same way. The key
        // includes the progress id, so each task keeps its own first timestamp.
        long timestamp = sharedPref.getLong(timestampKey, -1);
        if(timestamp < 0) {
            timestamp = System.currentTimeMillis();
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putLong(timestampKey, timestamp);
            editor.apply();
        }


        aa.c_2 builder = new aa.c_2(context, TheoNotificationManager.CHANNEL_ID)
                .a(R.drawable.ic_stat_cloud_download)
                .a((CharSequence) "Downloading video")
                .b(currentProgress + "%")
                .a(100, currentProgress, false)
                .b(true)
                .c(true)
                .a(timestamp);

        return builder.b();
    }

    /**
     * Handle status change of a caching task. Every status except LOADING triggers a status notification.
     */
    public void onTaskStatusChange(CachingTask cachingTask) {
        // A null status throws NullPointerException in the switch below.
        CachingTaskStatus taskStatus = cachingTask.getStatus();

        switch (taskStatus) {
            case LOADING:
                // Progress is reported through onProgress
                break;

            default:
                // Status notifications use a separate id, so the progress notification is not
                // replaced here and has to be cleared on its own.
                Notification notification = createStatusNotification(cachingTask);
                this.notificationManager.notify(cachingTask.getStatusNotificationId(), notification);
        }
    }

    /**
     * Creates the relevant status notification, either succes or error
     */
    private Notification createStatusNotification(CachingTask cachingTask) {
        String status = createStatusString(cachingTask);

        // Only ERROR gets the error icon. IDLE and EVICTED get the done icon, the same as DONE.
        int smallIcon = cachingTask.getStatus() == CachingTaskStatus.ERROR ? R.drawable.ic_stat_error : R.drawable.ic_stat_cloud_done;

        aa.c_2 builder = new aa.c_2(context, TheoNotificationManager.CHANNEL_ID)
                .a(smallIcon)
                .a((CharSequence) ("Download " + status))
                .b(false);

        return builder.b();
    }

    /**
     * Dismiss the status notification
     */
    public void clearStatusNotification(CachingTask cachingTask) {
        // Cancel simply removes the notification with givent id
        this.notificationManager.cancel(cachingTask.getStatusNotificationId());
    }

    /**
     * Dismiss the ongoing progress notification
     */
    public void clearProgressNotification(CachingTask cachingTask) {
        // Cancel simply removes the notification with givent id
        this.notificationManager.cancel(cachingTask.getProgressNotificationId());
    }


    private String createStatusString(CachingTask task) {
        switch (task.getStatus()) {
            case DONE:
                return "finished";
            case IDLE:
                return "paused";
            case ERROR:
                return "failed";
            case EVICTED:
                return "stopped";
            default:
                // Statuses not listed here, such as LOADING, give a title of just "Download".
                return "";
        }
    }

}
