package com.google.android.exoplayer2.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import g.g.a.b.j1.r_2;
import g.g.a.b.j1.s_2;
import g.g.a.b.j1.t_2;
import g.g.a.b.j1.v;

public class PlaybackButton extends ConstraintLayout {

    /** Container view of the inflated layout. */
    public ConstraintLayout w;
    /** Icon view. */
    public AppCompatImageView y;

    /** Icon shown while checked. */
    public int z = 0;
    /** Icon shown while unchecked. */
    public int A = 0;

    /** Layout inflated into this button. */
    public int I() {
        return t_2.a;
    }

    /** Whether the button is checked. */
    public boolean B = false;

    public PlaybackButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }


    public PlaybackButton(Context context, AttributeSet attributeSet, int defaultTheme) {
        super(context, attributeSet, defaultTheme);

        LayoutInflater inflater = LayoutInflater.from(context);
        // I() is called from this constructor, so an override runs before the subclass constructor
        // body and must not rely on subclass fields.
        View root = inflater.inflate(I(), this, true);
        w = root.findViewById(s_2.c);
        y = root.findViewById(s_2.u);
        // x has no field initializer, so this assignment is kept. The initializers of z, A and B
        // run before this point.
        x = root.findViewById(s_2.b);

        if (attributeSet != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, v.n, 0, 0);
            z = typedArray.getResourceId(v.o, r_2.g);
            A = typedArray.getResourceId(v.p, r_2.e);
            // Optional icon size, applied to both width and height.
            if (typedArray.getDimension(v.q, -1) != -1){
                ViewGroup.LayoutParams params = y.getLayoutParams();
                params.height = (int) typedArray.getDimension(v.q, -1);
                params.width = (int)typedArray.getDimension(v.q, -1);
                y.setLayoutParams(params);
            }
            // With attributes, the button starts checked and shows z. Without them, no icon is set
            // here and B stays false.
            J(true);
            typedArray.recycle();
        }

    }

    public boolean H() {
        return B;
    }

    /** Sets the checked state and shows the matching icon. */
    public void J(boolean checked) {
        this.B = checked;
        y.setImageResource(checked ? z : A);
    }

    /** Background view of the inflated layout. */
    public ConstraintLayout x;
}
