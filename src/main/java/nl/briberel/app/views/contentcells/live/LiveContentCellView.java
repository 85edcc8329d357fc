/*
 * A live-TV content cell that inflates either a hero layout or a carousel layout, picked from a
 * carousel-type attribute while the view is constructed, and then binds the child views that its
 * setters fill. Setters write both the child view and a matching @State field. Icepick saves those
 * fields, and onRestoreInstanceState calls refreshContent to re-run the setters from them. Calling
 * setType after construction never swaps the layout. It only changes how later setters format the
 * subtitle, size the thumbnail and widen the title. The epg flag passed to image loading is not a
 * @State field, so it is true again after the view is recreated.
 */
package nl.briberel.app.views.contentcells.live;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.telfort.mobile.android.R;

import icepick.Icepick;
import icepick.State;

import app.ui.res.ThemeAttrIds;
import app.util.DeviceInfo;
import app.util.ImageLoader;
import app.util.SpannableColorizer;
import app.parental.util.DeviceUtils;
import app.content.model.CarouselType;

import nl.briberel.app.views.buttons.RoundedPlayerButtonView;
import nl.briberel.app.views.progressbar.KProgressBar;

public class LiveContentCellView extends RelativeLayout {

    /**
     * inflate with this as the parent attaches the layout and returns this view, so every
     * findViewById call runs over the whole cell.
     */
    public View rootView;

    public View nonPlayableOverlay;
    public AppCompatImageView thumbnail;
    public AppCompatImageView channelLogo;
    public KProgressBar progressBar;
    public RoundedPlayerButtonView playerButton;
    public ImageView recordIconView;

    public TextView titleView;
    public TextView subtitleView;
    public TextView descriptionView;

    public LinearLayout channelInfoLayout;

    /**
     * LIVE_HERO applies when the XML gives no type. Only the value held during construction
     * decides the layout.
     */
    public CarouselType type = CarouselType.LIVE_HERO;
    public View topShadowView;
    public AppCompatImageView moreButton;

    @State public String thumbnailUrl;
    @State public int progress;
    @State public String subtitle;
    @State public String title;
    @State public String description;
    public boolean epg = true;
    @State public String channelLogoUrl;

    public LiveContentCellView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initFromAttributes(attrs);
    }

    public CarouselType getType() {
        return type;
    }

    public void setType(CarouselType type) {
        this.type = type;
    }

    /**
     * Gives a parallax effect: the thumbnail moves by half the velocity and the channel info by a
     * quarter. The division is integer division done before the float conversion, so a velocity of
     * 7 gives 3 and 1.
     */
    public void setVelocity(int velocity) {
        float valueThumb = velocity / 2;
        thumbnail.setTranslationY(valueThumb);

        float valueLogo = velocity / 4;
        channelInfoLayout.setTranslationY(valueLogo);
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);

        // Only hero cells on tablets get a fixed title width: half the screen height in landscape,
        // half the width otherwise. For example, a portrait width of 1600 px gives 800 px. The
        // cast needs the title's parent in the hero layout to be a LinearLayout.
        if (DeviceInfo.isTablet() && CarouselType.LIVE_HERO == type) {
            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            final Boolean isLandScape = DeviceInfo.isLandscape();

            params.width = ((isLandScape
                    ? DeviceUtils.getScreenHeight(getContext())
                    : DeviceUtils.getScreenWidth(getContext())) / 2);

            titleView.setLayoutParams(params);
        }

    }

    /**
     * -1 hides the bar, and INVISIBLE keeps its space. Unlike setProgress, this value is not
     * stored, so a restore does not bring it back.
     */
    public void setPercentage(int percentage) {
        if (percentage == -1) {
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(VISIBLE);
            progressBar.setProgressBarToActive(percentage);
        }
    }

    public void setProgress(int value) {
        // The value is stored as well so that refreshContent can put it back after a restore.
        progressBar.setProgress(value);
        this.progress = value;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        // Carousel and continue-watching subtitles are split at "|" and the parts coloured with
        // two colours. Hero subtitles are shown as plain text.
        if (type == CarouselType.LIVE_CAROUSEL || type == CarouselType.CONTINUE_WATCHING) {
            subtitleView.setText(SpannableColorizer.INSTANCE.colorizeSeparated(R.color.light_grey, R.color.silver, "|", subtitle, getContext()));
        } else {
            subtitleView.setText(subtitle);
        }
    }

    public void setDescription(String description) {
        // The view is looked up again on each call, because initFromAttributes never assigns it.
        descriptionView = rootView.findViewById(R.id.description);

        if (DeviceInfo.isTablet()) {
            // setTextAppearance applies the style's text size, so the explicit size must come
            // after it to take effect: 32 dip on tablets and 19 dip on phones.
            descriptionView.setTextAppearance(getContext(), R.style.KPNMetricLight);
            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
        } else {
            descriptionView.setTextAppearance(getContext(), R.style.KPNMetricRegular);
            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        }

        descriptionView.setVisibility(VISIBLE);
        descriptionView.setText(description);
        this.description = description;
    }

    public void setThumbnail(int resId) {
        thumbnail.setImageResource(resId);
    }

    /**
     * The URL is stored before loading so that refreshContent can reload it. Hero cells use a
     * landscape size on tablets and a square size on phones. Every other type uses landscape.
     */
    public void setThumbnail(String url) {
        this.thumbnailUrl = url;
        if (type == CarouselType.LIVE_HERO) {
            ImageLoader.loadImageSized(thumbnail, url,
                    (DeviceInfo.isTablet() ? ImageLoader.ImageSize.LANDSCAPE : ImageLoader.ImageSize.SQUARE), epg);
        } else {
            ImageLoader.loadImageSized(thumbnail, url, ImageLoader.ImageSize.LANDSCAPE, epg);
        }
    }

    /**
     * The URL is not stored here, so after a restore refreshContent loads the last URL given to
     * setThumbnail(String) instead.
     */
    public void setThumbnailParentalControl(String url) {
        nonPlayableOverlay.setVisibility(GONE);
        ImageLoader.loadSizedImage(thumbnail, url, ImageLoader.ImageSize.PORTRAIT, epg, true);
    }

    public void setChannelLogo(String logoUrl) {
        this.channelLogoUrl = logoUrl;
        ImageLoader.loadImageSimple(channelLogo, logoUrl);
    }

    public void applyFatProgressBarHeight() {
        // getDimension returns pixels as a float, which the cast truncates.
        setProgressBarHeight((int) getContext().getResources().getDimension(R.dimen.fat_progress_bar));
    }

    public void resetImages() {
        ImageLoader.clearImages(thumbnail, channelLogo);
    }

    public final void setProgressBarHeight(int height) {
        ViewGroup.LayoutParams params = progressBar.getLayoutParams();
        params.height = height;
        progressBar.setLayoutParams(params);
    }


    public void setPlayerButtonColor(int color) {
        playerButton.setBackgroundColorInnerLayout(color);
    }

    public void setRecordIconType(Drawable drawable) {
        recordIconView.setImageDrawable(drawable);
    }

    public AppCompatImageView getMoreButton() {
        return moreButton;
    }

    public void setPlayerButtonVisibility(int visibility) {
        playerButton.setVisibility(visibility);
    }

    public RoundedPlayerButtonView getPlayerButton() {
        return playerButton;
    }

    /**
     * The top shadow exists only in the carousel layout, so it is null for hero cells. When
     * present, it follows the record icon's visibility.
     */
    public void setVisibilityRecordIcon(int visibility) {
        recordIconView.setVisibility(visibility);
        if (topShadowView != null) {
            topShadowView.setVisibility(visibility);
        }
    }

    public View getTitleView() {
        return titleView;
    }

    public void setProgressBarVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    /**
     * Gives the button a grey inner background and its locked look.
     */
    public void applyPlayerButtonStyle() {
        playerButton.setBackgroundColorInnerLayout(getResources().getColor(R.color.grey));
        playerButton.showLocked();
    }

    /**
     * true disables playing and shows the overlay. false enables playing and removes the overlay
     * from layout.
     */
    public void setContentRights(boolean nonPlayable) {
        playerButton.setPlayable(!nonPlayable);
        nonPlayableOverlay.setVisibility(nonPlayable ? VISIBLE : GONE);
    }

    public void setEpg(boolean epg) {
        this.epg = epg;
    }

    /**
     * Clears the hosting Activity's window background when the context chain leads to an Activity.
     * The type is then read from index 0 of attrGroupSeven before anything is inflated, because
     * the switch below uses it to pick the layout.
     */
    public final void initFromAttributes(AttributeSet attrs) {
        final Activity activity = findActivity(getContext());
        if (activity != null) {
            activity.getWindow().setBackgroundDrawable(null);
        }

        final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, ThemeAttrIds.attrGroupSeven, 0, 0);

        if (a.hasValue(0)) {
            setType(CarouselType.findById(a.getInt(0, 0)));
        }

        // The TypedArray must be recycled once its values are read. Nothing reads it afterwards.
        a.recycle();

        switch (type) {
            case LIVE_HERO:
                rootView = inflate(getContext(), R.layout.live_content_cell_view_hero, this);

                // Hero titles get a bold style and a size set after it: 44 dip on tablets and 32
                // dip on phones.
                titleView = rootView.findViewById(R.id.titleTv);
                titleView.setTextAppearance(getContext(), R.style.KPNMetricBold);
                if (DeviceInfo.isTablet()) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 44);
                } else {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                }
                break;
            case LIVE_CAROUSEL:
            case CONTINUE_WATCHING:
                // The two carousel types share one layout that also has a more button and a top
                // shadow, so those stay null for hero cells.
                rootView = inflate(getContext(), R.layout.live_content_cell_view_carousel, this);
                titleView = rootView.findViewById(R.id.titleTv);
                moreButton = rootView.findViewById(R.id.moreButton);
                topShadowView = rootView.findViewById(R.id.top_shadow_view);
                break;
            default:
                break;
        }

        // These ids are looked up after the switch, so both layouts must contain them.
        channelInfoLayout = rootView.findViewById(R.id.channel_info_lay);

        nonPlayableOverlay = rootView.findViewById(R.id.non_playable_overlay);
        thumbnail = rootView.findViewById(R.id.thumbnail);
        channelLogo = rootView.findViewById(R.id.channel_logo);
        subtitleView = rootView.findViewById(R.id.subtitleTv);
        progressBar = rootView.findViewById(R.id.progressbar);
        playerButton = rootView.findViewById(R.id.player_button_live);
        recordIconView = rootView.findViewById(R.id.record_icon);

        // Sample text for the layout editor preview.
        if (isInEditMode()) {
            setTitle("Sample title");
            setSubtitle("20:00 - 21:00");
        }
    }

    public void setStartTime(long startTime) {

    }

    /**
     * Walks down the ContextWrapper chain of base contexts until it reaches an Activity. It
     * returns null when the chain ends at a context that is not a wrapper.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Icepick fills the @State fields and hands back the parent's state for the superclass.
        // Only after that can refreshContent redraw from the fields.
        super.onRestoreInstanceState(Icepick.restoreInstanceState(this, state));
        refreshContent();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The superState object is handed to ViewStateHelper, and its result is returned.
        Parcelable superState = super.onSaveInstanceState();
        return Icepick.saveInstanceState(this, superState);
    }

    /**
     * Re-runs the setters in a fixed order, so they use the type and epg values held now.
     * setDescription always makes the description view visible, even when the description is null.
     */
    public void refreshContent() {
        progressBar.setProgress(progress);
        setThumbnail(thumbnailUrl);
        setChannelLogo(channelLogoUrl);
        setSubtitle(subtitle);
        setTitle(title);
        setDescription(description);
    }
}
