/*
 * Helpers for timed content items: whether an item is live, upcoming or past, which id to start
 * playback with, whether catch-up applies, how far an airing has progressed, and how start time
 * and duration are shown. Catch-up needs both the signed-in profile's catch-up right and the
 * item's catch-up option, and becomes available 15 minutes after the airing ends. Durations are in
 * seconds, formatted with an hour suffix that depends on whether the chosen locale is Dutch.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import app.auth.SessionManager;
import app.catalog.content.ContentItem;
import app.catalog.content.ContentOption;
import app.catalog.content.ContentType;
import app.main.LocaleHolder;

@Deprecated
public class ProgramUtils {

    @Deprecated
    public static AiringStatus getAiringStatus(ContentItem item) {
        // Now is taken from DayLabelFormatter, while catch-up and progress read Calendar directly.
        long timeStamp = DayLabelFormatter.INSTANCE.getNowMillis();
        AiringStatus status;
        // Start is inclusive and end exclusive: for an airing from 10:00 to 11:00, 11:00 exactly
        // is already PAST.
        if (item.getAiringStartTime() <= timeStamp && timeStamp < item.getAiringEndTime())
            status = AiringStatus.LIVE;
        else if (item.getAiringStartTime() > timeStamp)
            status = AiringStatus.FUTURE;
        else
            status = AiringStatus.PAST;
        return status;
    }

    /**
     * VOD and recordings play by content id; a program plays its own id only when catch-up is
     * available and otherwise its channel id; any other type yields 0.
     */
    public static long getPlaybackId(ContentItem item) {
        if (item.getContentType() == ContentType.VOD) {
            return item.getContentId();
        } else if (item.getContentType() == ContentType.PROGRAM) {
            if (ProgramUtils.isCatchUpAvailable(item)) {
                return item.getContentId();
            } else {
                return item.getChannelId();
            }
        } else if (item.getContentType() == ContentType.RECORDING) {
            return item.getContentId();
        } else {
            return 0;
        }
    }

    @Deprecated
    public static boolean isCatchUpAvailable(ContentItem item) {
        // False for a null item, no profile, no profile data, or a profile without catch-up.
        if (item == null || SessionManager.getInstance().getProfile() == null || SessionManager.getInstance().getProfile().getProfileData() == null || !SessionManager.getInstance().getProfile().getProfileData().hasCatchUp()) {
            return false;
        }
        // The airing must have ended more than 15 minutes ago: one ending at 10:00 qualifies only
        // after 10:15.
        return item.getContentType() == ContentType.PROGRAM && item.hasContentOption(ContentOption.CATCHUP) && item.getAiringEndTime() < Calendar.getInstance().getTimeInMillis() - 15 * 60 * 1000;
    }


    /**
     * Both arguments must be in milliseconds. Started 30 minutes ago with a 60-minute duration
     * gives 50; the value is not clamped, so it goes negative before the start and above 100 after
     * the end.
     */
    public static int getProgressPercent(long duration, long airingStartTime) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        long since = currentTime - airingStartTime;

        return (int) (((double) since / (double) duration) * 100);
    }

    public static String formatAiringTime(ContentItem item) {

        // Start time in 24-hour form, joined to the duration with " | ", e.g. "20:30 | 1h 30m".
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", LocaleHolder.pickLocale());
        return format.format(item.getAiringStartTime()) +
                (!formatDuration(item.getDuration()).equals("") ? " | " : "")

                + formatDuration(item.getDuration());
    }


    @Deprecated
    public static String formatDuration(final int duration) {
        int hours = (int) TimeUnit.SECONDS.toHours(duration);
        // Minutes come from what remains after removing the whole hours.
        int minutes = (int) TimeUnit.SECONDS.toMinutes(duration - TimeUnit.HOURS.toSeconds(hours));

        if (hours == 0) {
            return String.format(LocaleHolder.pickLocale(), "%dm", minutes);
        } else if (minutes == 0) {
            return String.format(LocaleHolder.pickLocale(),
                    LocaleHolder.pickLocale().equals(LocaleHolder.INSTANCE.getDutchLocale()) ? "%du" : "%dh",
                    hours);
        } else {
            return String.format(LocaleHolder.pickLocale(),
                    LocaleHolder.pickLocale().equals(LocaleHolder.INSTANCE.getDutchLocale()) ? "%du %dm" : "%dh %dm",
                    hours, minutes);
        }
    }

    public static String formatDurationOf(ContentItem contentItem) {
        // A null item formats as an empty string.
        if (contentItem == null)
            return "";
        return formatDuration(contentItem.getDuration());
    }

    @Deprecated
    public enum AiringStatus {
        LIVE,
        FUTURE,
        PAST
    }
}
