/*
 * Adapts the playback button for focus navigation by inflating a different layout and restyling it
 * on focus changes. The superclass constructor calls the overridden layout getter, so the icon and
 * background views already come from that layout when this constructor attaches listeners. The
 * outer view and its three inner views each get a focus listener, and every handler applies the
 * same icon tint and background swap based on the reported focus state.
 */
package com.google.android.exoplayer2.ui.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.ImageViewCompat;

import g.g.a.b.j1.p_2;
import g.g.a.b.j1.r_2;
import g.g.a.b.j1.t_2;

public class TVPlaybackButton extends PlaybackButton {

    public TVPlaybackButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The superclass constructor calls this before this class initialises, so it must rely only on
     * constant resources.
     */
    @Override
    public int I() {
        return t_2.b;
    }

    public TVPlaybackButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Each view restyles the icon and background when its focus changes.
        setOnFocusChangeListener((view, focused) -> K(context, view, focused));
        // The inflated layout must contain the views the superclass looks up, or these fields are
        // null here.
        w.setOnFocusChangeListener((view, focused) -> M(context, view, focused));
        y.setOnFocusChangeListener((view, focused) -> O(context, view, focused));
        x.setOnFocusChangeListener((view, focused) -> Q(context, view, focused));
    }

    private void K(Context context, View view, boolean focused) {
        // Context.getColor needs API level 23, so on older devices focus changes leave the styling
        // as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImageViewCompat.setImageTintList(y, ColorStateList.valueOf(context.getColor(focused ? p_2.a : p_2.e)));
            x.setBackgroundResource(focused ? r_2.b : r_2.a);
        }
    }

    private void M(Context context, View view, boolean focused) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImageViewCompat.setImageTintList(y, ColorStateList.valueOf(context.getColor(focused ? p_2.a : p_2.e)));
            x.setBackgroundResource(focused ? r_2.b : r_2.a);
        }
    }

    private void O(Context context, View view, boolean focused) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImageViewCompat.setImageTintList(y, ColorStateList.valueOf(context.getColor(focused ? p_2.a : p_2.e)));
            x.setBackgroundResource(focused ? r_2.b : r_2.a);
        }
    }

    private void Q(Context context, View view, boolean focused) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImageViewCompat.setImageTintList(y, ColorStateList.valueOf(context.getColor(focused ? p_2.a : p_2.e)));
            x.setBackgroundResource(focused ? r_2.b : r_2.a);
        }
    }
}
