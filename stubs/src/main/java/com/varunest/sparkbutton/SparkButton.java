/*
 * Stand-in for SparkButton (com.varunest:sparkbutton is not served by the registry): only the
 * members the app calls. The library draws an animated toggle (a heart for favourites); this
 * plain image button keeps the checked state and shows it as the selected state of its drawable.
 */
package com.varunest.sparkbutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SparkButton extends AppCompatImageView {

    private boolean checked;

    public SparkButton(Context context) {
        super(context);
    }

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SparkButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isChecked() {
        return checked;
    }

    /** The library plays a burst animation when the button turns on; this one pulses once. */
    public void playAnimation() {
        animate().cancel();
        setScaleX(1.3f);
        setScaleY(1.3f);
        animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setSelected(checked);
    }
}
