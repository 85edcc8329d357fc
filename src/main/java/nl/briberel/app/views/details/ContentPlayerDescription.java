/*
 * A detail-screen player header that inflates player_view and exposes its image, channel logo,
 * progress bar, elapsed and remaining time labels, record icon and "playing on" overlay. initViews
 * binds every child once, prepares both record drawables, and sets the playing-on text from
 * HaloDetailScreenModule labels. The other methods only switch visibility, progress or images on
 * those bound views. Callers reach the image and channel logo through getters to load content into
 * them.
 */
package nl.briberel.app.views.details;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telfort.mobile.android.R;

import app.util.ProgramUtils;
import app.util.ViewUtils;
import nl.briberel.app.views.progressbar.KProgressBar;
import nl.briberel.components.text.TwoStyleTextView;
import nl.briberel.halo.dtos.modules.HaloDetailScreenModule;

public class ContentPlayerDescription extends ConstraintLayout {
    public View rootView;

    public AppCompatImageView channelLogoView;

    public AppCompatTextView remainingTimeView;
    public AppCompatTextView elapsedTimeView;
    public KProgressBar progressBar;
    public AppCompatImageView recordIconView;
    public AppCompatImageView playerImage;
    /**
     * Both record drawables are created once in initViews. setRecordIconState swaps between them
     * instead of loading a new one each time.
     */
    public Drawable recordSeriesIcon;
    public Drawable recordIcon;
    public TwoStyleTextView playingOnView;
    public ConstraintLayout playingOnOverlay;

    public ContentPlayerDescription(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public final void initViews(Context context, AttributeSet attrs) {
        rootView = ViewGroup.inflate(getContext(), R.layout.player_view, this);
        playerImage = rootView.findViewById(R.id.player_container_image);
        channelLogoView = rootView.findViewById(R.id.channel_logo_detail);
        elapsedTimeView = rootView.findViewById(R.id.time_elapse);
        remainingTimeView = rootView.findViewById(R.id.time_remain);
        progressBar = rootView.findViewById(R.id.determinatePlayerBar);
        recordIconView = rootView.findViewById(R.id.record_icon);
        playingOnView = rootView.findViewById(R.id.playingOn);
        playingOnOverlay = rootView.findViewById(R.id.playingOnOverlay);

        recordSeriesIcon = ViewUtils.createMutableDrawable(context, R.drawable.icon_record_series);
        recordIcon = ViewUtils.createMutableDrawable(context, R.drawable.icon_record);

        // The full text is the plain label, a space and the bold label. The bold label is passed
        // again as the part to emphasise.
        playingOnView.setTextWithBold(HaloDetailScreenModule.get().getPlayingInLabel()
                        + " " + HaloDetailScreenModule.get().getPlayingInBoldLabel(),
                HaloDetailScreenModule.get().getPlayingInBoldLabel());
    }

    /**
     * progressPercent is a percentage of the duration, and both times are at least 1 second.
     * For a duration of 3600: 25 gives 900 elapsed and 2700 remaining; 0 gives 1 and 3599; 100
     * gives 3600 and 1.
     */
    public void updateTimeLabels(int durationInSeconds, int progressPercent, int activeColor) {
        // The multiplication comes before the division to keep precision: 33 percent of 100
        // seconds gives 3300 / 100 = 33, where dividing first would give 0.
        int start = Math.max(1, (progressPercent * durationInSeconds) / 100);

        String endTime = ProgramUtils.formatDuration(Math.max(1, durationInSeconds - start));
        String startTime = ProgramUtils.formatDuration(start);

        remainingTimeView.setText(endTime);
        remainingTimeView.setVisibility(VISIBLE);
        elapsedTimeView.setText(startTime);
        elapsedTimeView.setVisibility(VISIBLE);
        // Only the elapsed label takes the active colour. The remaining label keeps its colour
        // from the layout.
        elapsedTimeView.setTextColor(activeColor);
    }

    public void setPlayingOnVisible(boolean visible) {
        playingOnOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
        playingOnView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public AppCompatImageView getChannelLogo() {
        return channelLogoView;
    }

    public AppCompatImageView getPlayerImage() {
        return playerImage;
    }

    public void setProgressBarPercent(int percent) {
        // Setting a percentage also shows the bar. The time labels are left as they are.
        progressBar.setProgress(percent);
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * Hides or shows the bar and both time labels together, in contrast to setProgressBarPercent,
     * which touches only the bar.
     */
    public void setProgressVisibility(int visibility) {
        progressBar.setVisibility(visibility);
        remainingTimeView.setVisibility(visibility);
        elapsedTimeView.setVisibility(visibility);
    }

    public void setRecordIconState(boolean visible, boolean isSeries) {
        // INVISIBLE keeps the icon's space in the layout. The drawable is swapped even when the
        // icon is hidden.
        recordIconView.setVisibility(visible ? VISIBLE : View.INVISIBLE);
        recordIconView.setImageDrawable(isSeries ? recordSeriesIcon : recordIcon);
    }
}
