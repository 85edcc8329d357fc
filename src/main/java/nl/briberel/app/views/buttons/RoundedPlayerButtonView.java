/*
 * A round player button whose inner layout carries a tinted background and whose icon shows a
 * playable, blocked, locked or error state. The playable flag drives setPlayable, which picks the
 * tint, dims the inner layout and chooses the icon; showLocked and setError(true) overlay their
 * own icon, and setError(false) rebuilds the look from the stored flag. backgroundRes is only
 * recorded by setBackgroundDrawableRes and is applied to this view by refreshBackground after
 * state restoration. applyLiveSize and applyMiniEpgSize resize the outer layout from dimension
 * resources and set equal margins on the icon through one shared centered params object.
 */
package nl.briberel.app.views.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.telfort.mobile.android.R;

import nl.briberel.halo.dtos.modules.HaloGlobalConfigModule;

import icepick.Icepick;

import app.ui.res.ThemeAttrIds;
import app.util.ViewUtils;

public class RoundedPlayerButtonView extends LinearLayoutCompat {

    public AppCompatImageView iconView;
    public View innerPlayerLayout;
    public int iconRes;

    public boolean playable;
    public View outsideLayout;
    public FrameLayout.LayoutParams iconLayoutParams;
    public int backgroundRes;

    public RoundedPlayerButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RoundedPlayerButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public final void init(AttributeSet attrs) {
        View rootView = ViewGroup.inflate(getContext(), R.layout.rounded_player_button, this);

        iconView = rootView.findViewById(R.id.icon_view);
        innerPlayerLayout = rootView.findViewById(R.id.inner_player_layout);
        outsideLayout = rootView.findViewById(R.id.outside_layout);

        TypedArray properties = getContext().getTheme().obtainStyledAttributes(attrs, ThemeAttrIds.roundedPlayerButtonView, 0, 0);

        // Index 1 of roundedPlayerButtonView holds the inner layout's background resource.
        if (properties.hasValue(1)) {
            int resId = properties.getResourceId(1, 0);
            innerPlayerLayout.setBackgroundResource(resId);
        }

        // One centered params object is built here and reused by both size presets, which change
        // only its margins.
        iconLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconLayoutParams.gravity = Gravity.CENTER;

        properties.recycle();

        // Only records the resource; it reaches this view's background when refreshBackground runs
        // after a restore.
        setBackgroundDrawableRes(R.drawable.button_inactive);
    }

    public boolean isPlayable() {
        return playable;
    }

    public void refreshBackground() {
        setBackgroundResource(backgroundRes);
    }

    public void dimInnerLayout() {
        // The alpha is fixed at 0.6 and nothing in this class sets it back, so the inner layout
        // stays dimmed once this runs.
        innerPlayerLayout.setAlpha(0.6f);
    }

    public void showLocked() {
        // setPlayable(false) supplies the grey tint and dimming, then the lock icon replaces the
        // blocked-play icon it set.
        setPlayable(false);
        dimInnerLayout();
        setIconRes(R.drawable.icon_lock);
    }

    public void applyLiveSize() {
        // The outer layout's existing params are changed in place, giving a square of the live
        // dimension.
        outsideLayout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.player_button_dimension_live);
        outsideLayout.getLayoutParams().width = (int) getResources().getDimension(R.dimen.player_button_dimension_live);

        // The same padding dimension, truncated to whole pixels, is used on all four sides.
        iconLayoutParams.setMargins(
            (int) getResources().getDimension(R.dimen.player_button_padding_carousel),
            (int) getResources().getDimension(R.dimen.player_button_padding_carousel),
            (int) getResources().getDimension(R.dimen.player_button_padding_carousel),
            (int) getResources().getDimension(R.dimen.player_button_padding_carousel)
        );

        iconView.setLayoutParams(iconLayoutParams);
    }

    public void applyMiniEpgSize() {
        outsideLayout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.player_button_dimension_mini_epg);
        outsideLayout.getLayoutParams().width = (int) getResources().getDimension(R.dimen.player_button_dimension_mini_epg);

        iconLayoutParams.setMargins(
            (int) getResources().getDimension(R.dimen.player_button_padding_mini_epg),
            (int) getResources().getDimension(R.dimen.player_button_padding_mini_epg),
            (int) getResources().getDimension(R.dimen.player_button_padding_mini_epg),
            (int) getResources().getDimension(R.dimen.player_button_padding_mini_epg)
        );

        iconView.setLayoutParams(iconLayoutParams);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        Icepick.restoreInstanceState(this, state);
        super.onRestoreInstanceState(state);

        // Reapplies the recorded background resource to this view once state has been restored.
        this.refreshBackground();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable state = super.onSaveInstanceState();
        Icepick.saveInstanceState(this, state);
        return state;
    }

    public void setBackgroundColorInnerLayout(int color) {
        // Tints the button_inactive drawable with the given color and uses it as the inner
        // layout's background.
        ViewUtils.setTintedBackground(innerPlayerLayout, getContext(), R.drawable.button_inactive, color);
    }

    public void setBackgroundDrawableRes(int resId) {
        backgroundRes = resId;
    }

    public void setError(boolean value) {
        if (value) {
            // The error look uses a grey tint and error icon but leaves the playable flag
            // unchanged.
            setBackgroundColorInnerLayout(getResources().getColor(R.color.grey));
            setIconRes(R.drawable.icon_error);
        } else {
            // Rebuilds tint, dimming and icon from the stored flag, undoing the error look set by
            // a previous true call.
            setPlayable(playable);
        }
    }

    public void setIcon(int icon) {
        this.iconView.setImageDrawable(getResources().getDrawable(icon));
    }

    public void setIconRes(int resId) {
        this.iconRes = resId;
        this.iconView.setVisibility(View.VISIBLE);
        this.iconView.setImageResource(iconRes);
    }

    public void setIconSize(int size) {
        // The size is in pixels and the icon's current params are changed in place.
        iconView.getLayoutParams().height = size;
        iconView.getLayoutParams().width = size;
    }

    public void setPlayable(boolean value) {
        playable = value;
        // A playable button takes the play button color from the global config module, otherwise
        // grey.
        setBackgroundColorInnerLayout(value ? HaloGlobalConfigModule.get().getPlayButtonDarkBackgroundColor() : getResources().getColor(R.color.grey));
        dimInnerLayout();
        setIconRes(playable ? R.drawable.icon_play : R.drawable.icon_blocked_play);
    }


    public void setSize(int size) {
        // Sets both sides of the outer layout to the same pixel size, keeping the button square.
        outsideLayout.getLayoutParams().height = size;
        outsideLayout.getLayoutParams().width = size;
    }
}
