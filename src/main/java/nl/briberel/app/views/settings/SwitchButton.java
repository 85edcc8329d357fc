/*
 * A switch whose thumb and track colours follow its checked state, using colours from the profile
 * screen configuration module. Every setChecked call, including the one a tap on the switch makes,
 * re-tints both drawables.
 */
package nl.briberel.app.views.settings;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import nl.briberel.halo.dtos.modules.HaloProfileScreenModule;

public class SwitchButton extends SwitchCompat {

    public SwitchButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public final void updateTrackColors(final boolean isChecked) {
        final int thumbColor;
        final int trackColor;
        if (isChecked) {
            thumbColor = HaloProfileScreenModule.get().getSwitchThumbActiveColor();
            trackColor = HaloProfileScreenModule.get().getSwitchTrackActiveColor();
        } else {
            thumbColor = HaloProfileScreenModule.get().getSwitchThumbInactiveColor();
            trackColor = HaloProfileScreenModule.get().getSwitchTrackInactiveColor();
        }
        if (getThumbDrawable() != null) {
            // MULTIPLY multiplies each drawable pixel by the configured colour, so a white
            // drawable takes exactly that colour. A missing thumb or track drawable is skipped.
            getThumbDrawable().setColorFilter(thumbColor, PorterDuff.Mode.MULTIPLY);
        }
        if (getTrackDrawable() != null) {
            getTrackDrawable().setColorFilter(trackColor, PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public void setChecked(final boolean isChecked) {
        // The colours are recomputed from the argument even when the checked state does not
        // change.
        super.setChecked(isChecked);
        updateTrackColors(isChecked);
    }
}
