package com.telnono.itv.views.details;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.itv.base.LocaleProvider;
import com.telnono.itv.utils.ViewStyler;
import com.telnono.itv.views.buttons.RoundedPlayerButtonView;
import com.telnono.itv.views.progressbar.KProgressBar;
import com.telfort.mobile.android.R;

import java.util.concurrent.TimeUnit;

public class ContentPlayerDescription extends ConstraintLayout{

    private View rootView;
    private ImageView playerImage;
    private ImageView playerImageVod;
    private RoundedPlayerButtonView playerButton;
    private TextView remainTimeView;
    private TextView elapsedTimeView;
    private KProgressBar progressBar;
    private ImageView channelLogo;
    private ImageView recordIcon;

    private Drawable recordingDrawable;
    private Drawable recordDrawable;

    public ContentPlayerDescription(Context context) {
        super(context);
        initialize(context, null);
    }

    public ContentPlayerDescription(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public ContentPlayerDescription(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attri) {
        rootView = inflate(getContext(), R.layout.player_view, this);
        this.playerButton = (RoundedPlayerButtonView) rootView.findViewById(R.id.player_button);
        this.playerImage = (ImageView) rootView.findViewById(R.id.player_container_image);
        this.playerImageVod = (ImageView) rootView.findViewById(R.id.player_container_image_vod);
        this.channelLogo = (ImageView) rootView.findViewById(R.id.channel_logo_detail);
        this.elapsedTimeView = (TextView) rootView.findViewById(R.id.time_elapse);
        this.remainTimeView = (TextView) rootView.findViewById(R.id.time_remain);
        this.progressBar = (KProgressBar) rootView.findViewById(R.id.determinatePlayerBar);
        this.recordIcon = (ImageView) rootView.findViewById(R.id.record_icon);
        // Both icons are built once here, and setRecordIconState only swaps between them.
        this.recordingDrawable = ViewStyler.style(context, R.drawable.icon_recording_all_red);
        this.recordDrawable = ViewStyler.style(context, R.drawable.icon_record);
        this.playerButton.setDetailsSize();
    }

    /**
     * Gets the player image
     *
     * @return The player image object
     */
    public ImageView getPlayerImage() {
        return playerImage;
    }

    /**
     * Gets the player image view for vod
     *
     * @return The player image object
     */
    public ImageView getPlayerImageVod() {
        return playerImageVod;
    }

    public ImageView getChannelLogo() {
        return channelLogo;
    }

    /**
     * Updates the timings for the player
     *
     * @param totalMillis The total duration, in seconds
     * @param currentProgress The progress between 0 and 100
     * @param color The time indicator color
     */
    public void updateTimes(int totalMillis, int currentProgress, @ColorInt int color) {
        // The elapsed part is progress percent of the total. For example, with a total of 3600 and
        // progress 25, value is 900, timeLeft is 2700, and the text is "15m" elapsed and "45m"
        // remaining.
        long value = (currentProgress * totalMillis / 100);
        int timeLeft = (int) (totalMillis - value);
        // Progress above 100 makes timeLeft negative, so it is clamped to show "0m".
        String timeRemainFormatted = formatDuration(timeLeft < 0 ? 0 : timeLeft);
        String timeElapseFormatted = formatDuration(value);
        this.remainTimeView.setText(timeRemainFormatted);
        this.remainTimeView.setVisibility(VISIBLE);
        this.elapsedTimeView.setText(timeElapseFormatted);
        this.elapsedTimeView.setVisibility(VISIBLE);
        this.elapsedTimeView.setTextColor(color);

    }

    /**
     * The argument is converted as seconds. The result truncates to whole minutes: 5400 gives "1u
     * 30m", 7200 gives "2u", and 59 gives "0m".
     */
    private String formatDuration(long milliseconds) {
        int hours = (int) TimeUnit.SECONDS.toHours(milliseconds);
        milliseconds -= TimeUnit.HOURS.toSeconds(hours);
        int minutes = (int) TimeUnit.SECONDS.toMinutes(milliseconds);
        return hours == 0 ? String.format(LocaleProvider.LocaleHolder.getLocale(), "%dm", minutes) : minutes == 0 ? String.format(LocaleProvider.LocaleHolder.getLocale(), "%du", hours) : String.format(LocaleProvider.LocaleHolder.getLocale(), "%du %dm", hours, minutes);
    }

    /**
     * Set the record icon over the player
     *
     * @param visible To use if the record is available or not
     * @param isBeingRecording The record state (active or idle)
     */
    public void setRecordIconState(boolean visible, boolean isBeingRecording) {
        // INVISIBLE keeps the icon's space, so the surrounding layout does not shift.
        recordIcon.setVisibility(visible ? VISIBLE : INVISIBLE);
        recordIcon.setImageDrawable(isBeingRecording ? recordingDrawable : recordDrawable);
    }

    /**
     * Updates the progress
     *
     * @param max The maximum
     * @param progress The progress
     */
    public void setProgress(int max, int progress) {
        // KProgressBar has no setMax and its bars have a max of 100, so progress is scaled to a
        // percentage of max.
        progressBar.setProgress(max > 0 ? (int) (progress * 100L / max) : 0);
        progressBar.setVisibility(VISIBLE);
    }


    /**
     * Sets the progress bar drawable
     *
     * @param color The color
     */
    public void setProgressBarDrawable(@ColorInt int color) {
        ClipDrawable progressDrawable = ViewStyler.style(color);
        progressBar.setProgressDrawable(progressDrawable);
    }

    /**
     * Sets the progress bar color
     *
     * @param progressBarPastColor The progress bar color
     */
    public void setProgressBarColor(@ColorInt int progressBarPastColor) {
        // Same drawable as setProgressBarDrawable, but also puts a white track behind it.
        progressBar.setProgressDrawable(ViewStyler.style(progressBarPastColor));
        progressBar.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Sets the progress bar as active or not
     *
     * @param active Is the progress active?
     */
    public void setProgressBarActive(boolean active) {
        progressBar.setActive(active);
    }

    public void setPlayerButtonVisibility(int visibility) {
        this.playerButton.setVisibility(visibility);
    }

    /**
     * Toggles the button together with all progress and time views, for example to hide every
     * playback control at once.
     */
    public void setPlayerButtonAndProgressVisibility(int visibility) {
        this.playerButton.setVisibility(visibility);
        this.progressBar.setVisibility(visibility);
        this.remainTimeView.setVisibility(visibility);
        this.elapsedTimeView.setVisibility(visibility);
    }

    public void setPlayerButtonColor(@ColorInt int color) {
        this.playerButton.setBackgroundDrawableRes(R.drawable.stroked_rounded_button_background);
        this.playerButton.setBackgroundColorInnerLayout(color);
    }

    public void setPlayerButtonAlpha(boolean b) {
        this.playerButton.setBackgroundAlphaInnerLayout(b);
    }

    public void setPlayerButtonDrawable(int resId) {
        this.playerButton.setIconRes(resId);
    }

    public void applyDefaultMargin() {
        View chronometerContainer = rootView.findViewById(R.id.logo_container);
        // The params are changed in place and no relayout is requested here, so the margin shows
        // at the next layout pass.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)chronometerContainer.getLayoutParams();
        layoutParams.leftMargin = (int)getResources().getDimension(R.dimen.default_details_side_margin);
    }
}
