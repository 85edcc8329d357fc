/*
 * A SwitchCompat that recolours its thumb and track every time setChecked runs, taking active or
 * inactive colours from HaloProfileScreenModule through the style module's colour lookup.
 * CompoundButton's toggle also goes through setChecked, so user taps recolour the switch as well
 * as code that sets the state. Colours are read on each change, so they reflect the style values
 * current at that moment.
 */
package com.telnono.itv.views.settings;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

import com.telnono.itv.halo.modules.HaloGeneralStyleModule;
import com.telnono.itv.halo.modules.HaloProfileScreenModule;

public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Colours are applied after the state changes, so they always match the new checked value.
        updateColors(checked);
    }

    private void updateColors(boolean checked) {
        int thumbColor;
        int trackColor;

        if (checked) {
            thumbColor = HaloGeneralStyleModule.StyleColor.Companion.getColorValue(HaloProfileScreenModule.get().switchThumbActiveColor);
            trackColor = HaloGeneralStyleModule.StyleColor.Companion.getColorValue(HaloProfileScreenModule.get().switchTrackActiveColor);
        } else {
            thumbColor = HaloGeneralStyleModule.StyleColor.Companion.getColorValue(HaloProfileScreenModule.get().switchThumbInactiveColor);
            trackColor = HaloGeneralStyleModule.StyleColor.Companion.getColorValue(HaloProfileScreenModule.get().switchTrackInactiveColor);
        }

        // Either drawable may be missing; each is tinted only when present.
        if (getThumbDrawable() != null) {
            // MULTIPLY multiplies each pixel by the colour, so the drawable's own shading stays
            // and its white areas take on the colour.
            getThumbDrawable().setColorFilter(thumbColor, PorterDuff.Mode.MULTIPLY);
        }
        if (getTrackDrawable() != null) {
            getTrackDrawable().setColorFilter(trackColor, PorterDuff.Mode.MULTIPLY);
        }

    }

}
