/*
 * Circular player button made of an outer layout sized by a preset, an inner layout whose tint and
 * alpha show the state, and an icon. setPlayable, setError and setLocked drive the visual state,
 * and setError(false) falls back to the last value passed to setPlayable. The size presets share
 * one FrameLayout.LayoutParams instance, which is handed to the icon again on every call. After
 * state restoration only the background resource id is reapplied.
 */
package com.telnono.itv.views.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import state.StateSaver;
import com.telnono.itv.ItvStyleables;
import com.telnono.itv.utils.ViewStyler;
import com.telnono.itv.halo.HaloManager;
import com.telfort.mobile.android.R;

public class RoundedPlayerButtonView extends LinearLayout
{
    private View rootView;
    private ImageView iconView;
    private View outsideLayout;
    private View innerLayout;
    int iconRes;
    private FrameLayout.LayoutParams layoutParams;
    int backgroundRes;
    private boolean playable;

    public RoundedPlayerButtonView(Context context)
    {
        super(context);
        init(null);
    }

    public RoundedPlayerButtonView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    public RoundedPlayerButtonView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs)
    {
        rootView = inflate(getContext(), R.layout.rounded_player_button, this);
        iconView = (ImageView) rootView.findViewById(R.id.icon_view);
        innerLayout = rootView.findViewById(R.id.inner_player_layout);
        outsideLayout = rootView.findViewById(R.id.outside_layout);

        final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, ItvStyleables.Styleables.RoundedButtonView, 0, 0);

        // Index 1: background resource of the inner layout
        if (a.hasValue(1))
        {
            // getResourceId falls back to 0 when the value is not a resource reference, and
            // setBackgroundResource(0) removes the inner layout's background.
            final int resId = a.getResourceId(1, 0);
            innerLayout.setBackgroundResource(resId);
        }

        // Created once and reused by every size preset. It is wrap-content and centred, so the
        // four equal margins set by a preset decide the icon's padding.
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        a.recycle();

        setBackgroundDrawableRes(R.drawable.stroked_rounded_button_background);
    }

    /**
     * Loads through getDrawable and leaves iconRes and the icon's visibility unchanged, unlike
     * setIconRes.
     */
    public void setIcon(int iconId)
    {
        iconView.setImageDrawable(getResources().getDrawable(iconId));
    }

    public void setBackgroundDrawableRes(int backgroundRes)
    {
        this.backgroundRes = backgroundRes;
    }

    /**
     * Only the background is reapplied; iconRes, the playable flag and any size preset are not
     * restored.
     */
    public void restoreState()
    {
        setBackgroundResource(backgroundRes);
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
        restoreState();
    }

    public void setIconRes(int iconRes)
    {
        this.iconRes = iconRes;
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(iconRes);
    }


    /**
     * Whatever the parameter name says, callers here pass a resolved color int (from getColor or
     * HaloManager.parseColor). ViewStyler tints the stroked background with it and applies the
     * result to the inner layout.
     */
    public void setBackgroundColorInnerLayout(int resColorRes)
    {
        ViewStyler.tintBackground(innerLayout, getContext(), R.drawable.stroked_rounded_button_background, resColorRes);
    }

    /**
     * true dims the inner layout to 0.6 and false restores full opacity. setPlayable passes its
     * own flag, so the playable buttons are the dimmed ones.
     */
    public void setBackgroundAlphaInnerLayout(boolean enable)
    {
        if (enable)
        {
            innerLayout.setAlpha(0.6f);
        }
        else
        {
            innerLayout.setAlpha(1f);
        }

    }

    /**
     * Each preset converts its dimensions to pixels with a truncating cast, e.g. 47.6 px becomes
     * 47. It sets the outer layout's width and height on its existing params and puts the same
     * margin on all four sides of the icon.
     */
    public void setLiveSize()
    {
        outsideLayout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.player_button_dimension_live);
        outsideLayout.getLayoutParams().width = (int) getResources().getDimension(R.dimen.player_button_dimension_live);
        layoutParams.setMargins((int) getResources().getDimension(R.dimen.player_button_padding_carousel), (int) getResources().getDimension(R.dimen.player_button_padding_carousel), (int) getResources().getDimension(R.dimen.player_button_padding_carousel), (int) getResources().getDimension(R.dimen.player_button_padding_carousel));
        iconView.setLayoutParams(layoutParams);
    }

    public void setMiniEpgSize()
    {
        outsideLayout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.player_button_dimension_mini_epg);
        outsideLayout.getLayoutParams().width = (int) getResources().getDimension(R.dimen.player_button_dimension_mini_epg);
        layoutParams.setMargins((int) getResources().getDimension(R.dimen.player_button_padding_mini_epg), (int) getResources().getDimension(R.dimen.player_button_padding_mini_epg), (int) getResources().getDimension(R.dimen.player_button_padding_mini_epg), (int) getResources().getDimension(R.dimen.player_button_padding_mini_epg));
        iconView.setLayoutParams(layoutParams);
    }

    public void setDetailsSize()
    {
        outsideLayout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.player_button_dimension_content_details);
        outsideLayout.getLayoutParams().width = (int) getResources().getDimension(R.dimen.player_button_dimension_content_details);
        layoutParams.setMargins((int) getResources().getDimension(R.dimen.player_button_padding_details), (int) getResources().getDimension(R.dimen.player_button_padding_details), (int) getResources().getDimension(R.dimen.player_button_padding_details), (int) getResources().getDimension(R.dimen.player_button_padding_details));
        iconView.setLayoutParams(layoutParams);
    }

    /**
     * Changes whatever params the icon holds at the time. After a size preset that is the shared
     * layoutParams object, so the size survives later presets, which only change margins.
     */
    public void setIconSize(int size)
    {
        iconView.getLayoutParams().height = size;
        iconView.getLayoutParams().width = size;
    }


    /**
     * Resizes only the outer square; the icon's size and margins stay as they are.
     */
    public void setSize(int size)
    {
        outsideLayout.getLayoutParams().height = size;
        outsideLayout.getLayoutParams().width = size;
    }

    /**
     * Playable gives the style-module play color, 0.6 alpha and the play icon. Not playable gives
     * grey, full alpha and the disabled-play icon. The flag is kept for setError and isPlayable.
     */
    public void setPlayable(boolean playable)
    {
        this.playable = playable;
        setBackgroundColorInnerLayout(this.playable ? HaloManager.parseColor(HaloManager.getInstance().getStyleModule().getPlayButtonDarkBackgroundColor()) : getResources().getColor(R.color.grey));
        setBackgroundAlphaInnerLayout(this.playable);
        setIconRes(this.playable ? R.drawable.icon_play : R.drawable.icon_unable_play_white);
    }

    /**
     * Showing the error changes only the color and icon, and alpha stays as it was. Hiding it
     * re-runs setPlayable with the stored flag, which also replaces the error icon.
     */
    public void setError(boolean visible)
    {
        if (visible)
        {
            setBackgroundColorInnerLayout(getResources().getColor(R.color.grey));
            setIconRes(R.drawable.icon_error);
        }
        else
        {
            setPlayable(playable);
        }
    }

    /**
     * Forces full opacity and the lock icon but keeps the current inner background. Callers
     * therefore set the color first, as LiveContentCellView.showLocked does with grey.
     */
    public void setLocked()
    {
        setBackgroundAlphaInnerLayout(false);
        setIconRes(R.drawable.icon_lock);
    }

    public boolean isPlayable()
    {
        return playable;
    }
}
