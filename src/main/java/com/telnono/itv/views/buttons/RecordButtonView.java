/*
 * Record button built on RoundedButtonView that switches between an active look and an idle look.
 * In both cases it copies the stroked rounded background, sets a 1dp stroke and the text color to
 * one color, and picks an icon. The active color comes from HaloManager's config, and the idle
 * color is white.
 */
package com.telnono.itv.views.buttons;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.telnono.itv.utils.display.DimensionUtils;
import com.telnono.itv.halo.HaloManager;
import com.telnono.itv.halo.modules.HaloGeneralStyleModule;
import com.telfort.mobile.android.R;

public class RecordButtonView extends RoundedButtonView {
    public RecordButtonView(Context context) {
        super(context);
    }

    public RecordButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRecording(String text, boolean isRecording, boolean isRecordingAll) {
        setText(text);
        if (isRecording) {
            int colorActive = HaloGeneralStyleModule.StyleColor.Companion.colorOf(HaloManager.getInstance().getConfig().getRecordButtonColorActive());
            // newDrawable plus mutate gives this button its own copy, so changing the stroke does
            // not affect other views using the same drawable resource.
            GradientDrawable gd = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.stroked_rounded_button_background).getConstantState().newDrawable();
            gd.mutate();
            gd.setStroke(DimensionUtils.dpToPx(1), colorActive);
            setBackground(gd);
            setTextColor(colorActive);
            // isRecordingAll picks between the all-recording icon and the single red icon. It is
            // ignored when isRecording is false.
            if (isRecordingAll)
                setIconRes(R.drawable.icon_recording_all_red);
            else
                setIconRes(R.drawable.icon_recording_red);
        } else {
            int color = ContextCompat.getColor(getContext(), R.color.white);
            GradientDrawable gd = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.stroked_rounded_button_background).getConstantState().newDrawable();
            gd.mutate();
            gd.setStroke(DimensionUtils.dpToPx(1), color);
            setBackground(gd);
            setTextColor(color);
            setIconRes(R.drawable.icon_recording);
        }
    }
}
