/*
 * Holds string resource IDs copied from the generated R.string class: the image host base, error
 * titles and messages, the app name, and words and patterns for dates and durations.
 */
package app.agama;

import com.telfort.mobile.android.R;

/**
 * String resources for formatting, errors and the image host.
 */
public final class StringIds {
    /**
     * The field is an ID, not the URL; the text comes from Context.getString.
     */
    public static final int BASE_IMAGES_URL = R.string.BASE_IMAGES_URL;
    public static final int GENERIC_ERROR_MESSAGE = R.string.GENERIC_ERROR_MESSAGE;
    public static final int GENERIC_ERROR_TITLE = R.string.GENERIC_ERROR_TITLE;
    public static final int NO_NETWORK_MESSAGE = R.string.NO_NETWORK_MESSAGE;
    public static final int NO_NETWORK_TITLE = R.string.NO_NETWORK_TITLE;
    public static final int appName = R.string.appName;
    public static final int contentAndDuration = R.string.contentAndDuration;
    /**
     * Resolving these through getString uses the device locale's strings.
     */
    public static final int dateAndTime = R.string.dateAndTime;
    public static final int hours = R.string.hours;
    public static final int hoursAndMinutes = R.string.hoursAndMinutes;
    public static final int minutes = R.string.minutes;
    public static final int now = R.string.now;
    public static final int today = R.string.today;
    public static final int tomorrow = R.string.tomorrow;
    public static final int yesterday = R.string.yesterday;
}
