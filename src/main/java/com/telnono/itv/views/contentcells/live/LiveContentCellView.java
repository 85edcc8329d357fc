/*
 * Live-channel card that inflates a hero or carousel layout, chosen by its styleable cell type. It
 * shows a thumbnail, channel logo, title, subtitle, tablet-only description, progress bar, record
 * icon and a RoundedPlayerButtonView. The type must come from XML attributes, because init
 * inflates only once; calling setType later changes only which thumbnail size is loaded. Setters
 * cache their values in fields, and refreshContent reapplies them after onRestoreInstanceState.
 * Content-rights, lock and color calls are forwarded to the player button.
 */
package com.telnono.itv.views.contentcells.live;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import state.StateSaver;
import com.telnono.itv.ItvStyleables;
import com.telnono.itv.utils.DeviceUtils;
import com.telnono.itv.utils.ImageLoader;
import com.telnono.itv.utils.ViewStyler;
import com.telnono.itv.halo.HaloManager;
import com.telnono.itv.halo.modules.HaloGeneralStyleModule;
import com.telnono.itv.views.buttons.RoundedPlayerButtonView;
import com.telnono.itv.views.contentcells.CellType;
import com.telnono.itv.views.contentcells.ContentCell;
import com.telnono.itv.views.progressbar.KProgressBar;
import com.telfort.mobile.android.R;

public class LiveContentCellView extends RelativeLayout implements ContentCell
{
    private View rootView;
    private TextView titleView;
    private TextView descriptionView;
    private ImageView thumbnailView;
    private ImageView channelLogoView;
    private TextView subtitleView;
    private LinearLayout infoLayout;
    private KProgressBar progressBar;
    private View nonPlayableOverlay;
    private View topShadowView;
    private ImageView recordIcon;

    private RoundedPlayerButtonView playerButton;

    String title;
    String description;
    String subtitle;
    String thumbnail;
    String channelLogo;

    long startTime;

    int progress;

    /**
     * Used when no type attribute is given, so a cell built in code gets the hero layout.
     */
    private CellType type = CellType.LIVE_HERO;

    private boolean contentRights;

    //Constructor

    public LiveContentCellView(Context context)
    {
        super(context);
        init(null);
    }

    public LiveContentCellView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    public LiveContentCellView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * The window background of the context's Activity, if any, is cleared on every construction.
     */
    private void init(AttributeSet attrs)
    {
        final Activity activity = findActivity(getContext());
        if (activity != null)
        {
            activity.getWindow().setBackgroundDrawable(null);
        }

        // The type is read before the switch below because it decides which layout is inflated.
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, ItvStyleables.Styleables.LiveContentCellView, 0, 0);

        // Index 0: cell type
        if (a.hasValue(0))
        {
            setType(CellType.fromValue(a.getInt(0, 0)));
        }

        a.recycle();

        // Only the two live types inflate a layout. topShadowView is looked up for the carousel
        // alone and stays null for the hero, and setVisibilityRecordIcon checks for that null.
        switch (type)
        {

            case LIVE_HERO:
            {
                rootView = inflate(getContext(), R.layout.live_content_cell_view_hero, this);
                break;
            }
            case LIVE_CAROUSEL:
            {
                rootView = inflate(getContext(), R.layout.live_content_cell_view_carousel, this);
                topShadowView = rootView.findViewById(R.id.top_shadow_view);
                break;
            }
            default:
                break;

        }
        infoLayout = (LinearLayout) rootView.findViewById(R.id.channel_info_lay);
        nonPlayableOverlay = rootView.findViewById(R.id.non_playable_overlay);
        thumbnailView = (ImageView) rootView.findViewById(R.id.thumbnail);
        channelLogoView = (ImageView) rootView.findViewById(R.id.channel_logo);
        titleView = (TextView) rootView.findViewById(R.id.titleTv);
        subtitleView = (TextView) rootView.findViewById(R.id.subtitleTv);
        progressBar = (KProgressBar) rootView.findViewById(R.id.progressbar);
        playerButton = (RoundedPlayerButtonView) rootView.findViewById(R.id.player_button_live);
        recordIcon = (ImageView) rootView.findViewById(R.id.record_icon);

        // The progress color is read from the style module once, when the cell is built. Later
        // style changes do not reach cells that already exist.
        progressBar.setProgressDrawable(ViewStyler.createProgressDrawable(HaloGeneralStyleModule.StyleColor.Companion.setColor(HaloManager.getInstance().getStyleModule().getLiveItemProgressBarColor())));
        progressBar.setBackgroundColor(HaloGeneralStyleModule.StyleColor.DARK_GREY.toColorInt());

        // Placeholder text that shows only in the layout editor preview.
        if (isInEditMode())
        {
            setTitle("Sample title");
            setSubtitle("20:00 - 21:00");
        }

    }


    /**
     * Reapplies the cached values. The thumbnail and logo setters start new image loads, and the
     * description is shown only on tablets.
     */
    public void refreshContent()
    {
        progressBar.setProgress(progress);
        setThumbnail(thumbnail);
        setChannelLogo(channelLogo);
        setSubtitle(subtitle);
        setTitle(title);
        setDescription(description);
    }


    // METHODS

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    /**
     * Updates both the bar and the field, so refreshContent can put the same progress back after
     * restoration.
     */
    public void setProgress(int progress)
    {
        progressBar.setProgress(progress);
        this.progress = progress;
    }

    public void setType(CellType type)
    {
        this.type = type;
    }

    public CellType getType()
    {
        return type;
    }

    public void setThumbnail(int id)
    {
        thumbnailView.setImageResource(id);
    }

    /**
     * Thumbnail size follows device and type. On a tablet, hero loads MEDIUM and any other type
     * loads SMALL. On a phone, hero loads SMALL and any other type loads XSMALL.
     */
    @Override
    public void setThumbnail(String url)
    {
        this.thumbnail = url;
        if (DeviceUtils.isTablet())
        {
            ImageLoader.INSTANCE.loadImage(thumbnailView, thumbnail, type == CellType.LIVE_HERO ? ImageLoader.ImageOptions.MEDIUM : ImageLoader.ImageOptions.SMALL);
        }
        else
        {
            ImageLoader.INSTANCE.loadImage(thumbnailView, thumbnail, type == CellType.LIVE_HERO ? ImageLoader.ImageOptions.SMALL : ImageLoader.ImageOptions.XSMALL);
        }

    }

    /**
     * Hides the non-playable overlay and loads the image at XSMALL with the parental-control
     * overlay. The url is not cached, so refreshContent reloads the last plain thumbnail instead.
     */
    @Override
    public void setThumbnailParentalControl(String url)
    {
        nonPlayableOverlay.setVisibility(GONE);
        ImageLoader.INSTANCE.loadImage(thumbnailView, url, ImageLoader.ImageOptions.XSMALL, ImageLoader.ImageOverlay.PARENTAL_CONTROL);
    }

    public void setChannelLogo(String url)
    {
        this.channelLogo = url;
        ImageLoader.INSTANCE.loadImage(channelLogoView, channelLogo, ImageLoader.LogoSize.SMALL);
    }

    @Override
    public void setTitle(String title)
    {
        this.title = title;
        titleView.setText(title);
    }

    /**
     * On phones the call does nothing, not even caching the value. On tablets the description view
     * is looked up on each call and made visible.
     */
    public void setDescription(String description)
    {
        if (DeviceUtils.isTablet())
        {
            descriptionView = (TextView) rootView.findViewById(R.id.description);
            descriptionView.setVisibility(VISIBLE);
            this.description = description;
            descriptionView.setText(description);
        }
    }

    public View getTitleView()
    {
        return titleView;
    }

    @Override
    public void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
        subtitleView.setText(subtitle);
    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        return StateSaver.saveInstanceState(this, super.onSaveInstanceState());
    }

    @Override
    public void onRestoreInstanceState(Parcelable p)
    {
        super.onRestoreInstanceState(StateSaver.restoreInstanceState(this, p));
        refreshContent();
    }

    // Parallax offset: thumbnail moves at half, info layout at a quarter of the given value
    public void setVelocity(int velocity)
    {
        // Integer division truncates toward zero: velocity 10 gives 5 and 2, and -7 gives -3 and
        // -1.
        thumbnailView.setTranslationY(velocity / 2);
        infoLayout.setTranslationY(velocity / 4);
    }

    /**
     * The flag is inverted for the button. true marks the button non-playable and shows the
     * overlay; false marks it playable and hides the overlay.
     */
    public void setContentRights(boolean hasContentRights)
    {
        this.contentRights = hasContentRights;
        playerButton.setPlayable(!contentRights);
        nonPlayableOverlay.setVisibility(contentRights ? VISIBLE : View.GONE);
    }

    public void setProgressBarVisibility(int visibility)
    {
        progressBar.setVisibility(visibility);
    }

    @Override
    public void setVisibilityRecordIcon(int visibility)
    {
        recordIcon.setVisibility(visibility);

        //In case of carousel card, we will modify the header's gradient depending if the record icon is visible or not
        if (topShadowView != null)
        {
            topShadowView.setVisibility(visibility);
        }
    }

    @Override
    public void setRecordIconType(Drawable drawable)
    {
        recordIcon.setImageDrawable(drawable);
    }

    public void setPlayerButtonColor(int color)
    {
        playerButton.setBackgroundColorInnerLayout(color);
    }

    /**
     * Grey is set first because setLocked keeps whatever inner color is current.
     */
    @Override
    public void showLocked()
    {
        this.playerButton.setBackgroundColorInnerLayout(getResources().getColor(R.color.grey));
        this.playerButton.setLocked();
    }

    public void setPlayerButtonVisibility(int visible)
    {
        playerButton.setVisibility(visible);
    }

    public RoundedPlayerButtonView getPlayerButton()
    {
        return playerButton;
    }

    /**
     * Unwraps ContextWrapper layers until an Activity turns up. It returns null once the chain
     * reaches a context that is not a wrapper.
     */
    private static Activity findActivity(Context context)
    {
        while (context instanceof ContextWrapper)
        {
            if (context instanceof Activity)
            {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
