/*
 * Builds a video-on-demand content cell whose layout, hero or carousel, is chosen once at
 * construction from a styled attribute. Setters then push thumbnail, title, subtitle and
 * description into the inflated child views. Each text or thumbnail setter also stores its value
 * in a package-private field, and refresh replays those fields; onRestoreInstanceState calls
 * refresh after handing the state to super. Hero cells also wire a description view and, on
 * tablets, a styled play button; carousel cells have neither, so those members stay null there.
 * setVelocity shifts the thumbnail and the channel info by half and a quarter of an offset.
 */
package com.telnono.itv.views.contentcells.vod;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnono.itv.ItvStyleables;
import com.telnono.itv.utils.DeviceUtils;
import com.telnono.itv.utils.ImageLoader;
import com.telnono.itv.utils.ViewStyler;
import com.telnono.itv.halo.HaloManager;
import com.telnono.itv.halo.modules.HaloGeneralStyleModule;
import com.telnono.itv.views.buttons.RoundedButtonIconView;
import com.telnono.itv.views.buttons.RoundedPlayerButtonView;
import com.telnono.itv.views.contentcells.CellType;
import com.telnono.itv.views.contentcells.ContentCell;
import com.telfort.mobile.android.R;

public class VODContentCellView extends RelativeLayout implements ContentCell {

    private View rootView;

    private ImageView thumbnailView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView descriptionView;
    private RoundedPlayerButtonView livePlayerButton;
    private LinearLayout channelInfoLayout;
    private RoundedButtonIconView playButton;
    private ImageView recordIconView;

    /**
     * Defaults to hero; only the styled attribute read in initialize can change it before the
     * layout is inflated.
     */
    private CellType type = CellType.VOD_HERO;

    /**
     * Package-private copies of the last values set; refresh reads them back into the views.
     */
    String thumbnailUrl;
    boolean parentalControl;
    String title;
    String subtitle;
    String description;

    public VODContentCellView(Context context) {
        super(context);
        initialize(null);
    }

    public VODContentCellView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    public VODContentCellView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(attrs);
    }

    private void initialize(AttributeSet attrs) {
        if (getContext() instanceof Activity) {
            ((Activity)getContext()).getWindow().setBackgroundDrawable(null);
        }
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, ItvStyleables.Styleables.VODContentCellView, 0, 0);
        // Index 0 of the VODContentCellView styleable holds the cell type; when it is absent the
        // VOD_HERO default stays. This must run before the switch below, because the type decides
        // which layout is inflated.
        if (ta.hasValue(0)) {
            setType(CellType.fromValue(ta.getInt(0, 0)));
        }
        // Recycled before inflation; the TypedArray must not be read after this.
        ta.recycle();

        switch (type) {
            case VOD_HERO:
                rootView = inflate(getContext(), R.layout.vod_content_cell_view_hero, this);
                this.descriptionView = (TextView) rootView.findViewById(R.id.description);
                this.playButton = (RoundedButtonIconView) rootView.findViewById(R.id.button_play);
                // Only tablets get the play button text, configured color and visibility; on
                // phones the button keeps whatever the layout defines.
                if (DeviceUtils.isTablet()) {
                    this.playButton.setText(HaloManager.getInstance().getConfig().heroButtonPlayText());
                    ViewStyler.style(this.playButton, getContext(), R.drawable.button_rounded_back, HaloGeneralStyleModule.StyleColor.Companion.setColor(HaloManager.getInstance().getConfig().getHeroButtonPlayColor()));
                    this.playButton.setVisibility(VISIBLE);
                }
                break;
            case VOD_CAROUSEL:
                rootView = inflate(getContext(), R.layout.vod_content_cell_view_carousel, this);
                break;
        }

        // These ids are looked up in whichever layout was inflated, so both layouts provide them.
        // descriptionView and playButton are assigned only in the hero branch and stay null for
        // carousel cells.
        this.channelInfoLayout = (LinearLayout) rootView.findViewById(R.id.channel_info_lay);
        this.thumbnailView = (ImageView) rootView.findViewById(R.id.thumbnail);
        this.titleView = (TextView) rootView.findViewById(R.id.titleTv);
        this.subtitleView = (TextView) rootView.findViewById(R.id.subtitleTv);
        this.livePlayerButton = (RoundedPlayerButtonView) rootView.findViewById(R.id.player_button_live);
        this.recordIconView = (ImageView) rootView.findViewById(R.id.record_icon);
        // Layout editor previews show placeholder text, since no data is bound there.
        if (isInEditMode()) {
            setTitle("Sample title");
            setSubtitle("20:00 - 21:00");
        }
    }

    /**
     * Pushes the stored fields back into the views. A parental-control thumbnail is loaded again
     * with its overlay; the resource thumbnail is not stored, so it is replaced by thumbnailUrl.
     */
    public void refresh() {
        if (parentalControl) {
            setThumbnailParentalControl(thumbnailUrl);
        } else {
            setThumbnail(thumbnailUrl);
        }
        setSubtitle(subtitle);
        setTitle(title);
        setDescription(description);
    }

    /**
     * Only stores the value. The layout was already chosen in initialize, so a later call changes
     * what getType returns but not the inflated views.
     */
    public void setType(CellType type) {
        this.type = type;
    }

    public CellType getType() {
        return this.type;
    }

    /**
     * Sets the current translation offset
     *
     * @param offset The current offset
     */
    public void setVelocity(int offset) {
        // Integer division: an offset of 10 moves the thumbnail by 5 and the channel info by 2, so
        // the two layers move at different rates.
        this.thumbnailView.setTranslationY(offset / 2);
        this.channelInfoLayout.setTranslationY(offset / 4);
    }

    public void setThumbnail(int res) {
        this.thumbnailView.setImageResource(res);
    }

    @Override
    public void setThumbnail(String url) {
        this.thumbnailUrl = url;
        // Clears the flag so refresh reloads this plain thumbnail without the parental-control
        // overlay.
        this.parentalControl = false;
        ImageLoader.ImageLoader.load(thumbnailView, thumbnailUrl, ImageLoader.ImageOptions.PORTRAIT_VOD_LEGACY);
    }

    @Override
    public void setThumbnailParentalControl(String url) {
        // Stored with the flag so refresh can reload it with the overlay.
        this.thumbnailUrl = url;
        this.parentalControl = true;
        ImageLoader.ImageLoader.load(thumbnailView, url, ImageLoader.ImageOptions.PORTRAIT_VOD_LEGACY, ImageLoader.ImageOverlay.PARENTAL_CONTROL);
    }

    @Override
    public void styleLiveButton() {
        // Greys the live button's inner layout and then switches it to its locked state.
        this.livePlayerButton.setBackgroundColorInnerLayout(getResources().getColor(R.color.grey));
        this.livePlayerButton.setLocked();
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        this.titleView.setText(title);
    }

    public void setDescription(String description) {
        // On phones, and on carousel cells, which have no description view, both the text and
        // the field are left untouched.
        if (DeviceUtils.isTablet() && this.descriptionView != null) {
            this.descriptionView.setVisibility(VISIBLE);
            this.description = description;
            this.descriptionView.setText(description);
        }
    }

    /**
     * Null for carousel cells, which never look this button up.
     */
    public RoundedButtonIconView getPlayButtonView() {
        return playButton;
    }

    @Override
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        this.subtitleView.setText(subtitle);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return b.a_2.a(this, super.onSaveInstanceState());
    }

    public void setPlayerButtonVisibility(int visibility) {
        this.livePlayerButton.setVisibility(visibility);
    }

    @Override
    public void setVisibilityRecordIcon(int visibility) {
        this.recordIconView.setVisibility(visibility);
    }

    @Override
    public void setRecordIconType(Drawable typeDrawable) {
        this.recordIconView.setImageDrawable(typeDrawable);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The incoming state goes through the helper before super sees it, and refresh then
        // reapplies the stored field values to the views.
        super.onRestoreInstanceState(b.a_2.b(this, state));
        refresh();
    }

}
