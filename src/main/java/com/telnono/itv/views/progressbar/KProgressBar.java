/*
 * Wraps two stacked progress bars inflated from the progress_bar layout, one shown when the view
 * is active and one when it is inactive, and keeps both at the same progress so switching between
 * them never changes the shown position. Every constructor ends in the three-argument one, which
 * inflates the children before reading styled attributes, because the drawable found there is
 * applied to enabledBar. Only the enabled bar takes a custom progress drawable or background
 * colour; the disabled bar keeps its appearance from the layout.
 */
package com.telnono.itv.views.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.telnono.itv.ItvStyleables;
import com.telfort.mobile.android.R;

public class KProgressBar extends RelativeLayout {

    private View rootView;

    private ProgressBar enabledBar;
    private ProgressBar disabledBar;

    public KProgressBar(Context context) {
        this(context, null);
    }

    public KProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, ItvStyleables.Styleables.KProgressBar, 0, 0);
        // Reads the attribute at index 1 of the KProgressBar styleable; when it is absent or
        // resolves to null, the enabled bar keeps its layout drawable.
        if(typedArray.hasValue(1)){
            Drawable progressDrawable = typedArray.getDrawable(1);
            if(progressDrawable!=null){
                // mutate() gives this drawable its own state, so levels the progress bar sets on
                // it do not reach other drawables loaded from the same resource.
                progressDrawable.mutate();
                enabledBar.setProgressDrawable(progressDrawable);
            }
        }
        // The TypedArray must be recycled once reading is done and must not be used afterwards.
        typedArray.recycle();
    }

    public void setProgress(int position){
        // The setProgress(int, boolean) overload exists from API 24; passing false jumps straight
        // to the value instead of animating, matching the older one-argument setter.
        if (Build.VERSION.SDK_INT >= 24) {
            enabledBar.setProgress(position,false);
            disabledBar.setProgress(position,false);
        }
        else {
            enabledBar.setProgress(position);
            disabledBar.setProgress(position);
        }
    }

    public void initViews() {
        rootView = inflate(getContext(), R.layout.progress_bar, this);
        enabledBar = (ProgressBar) rootView.findViewById(R.id.progressbar_enabled);
        disabledBar = (ProgressBar) rootView.findViewById(R.id.progressbar_disabled);
    }

    public void setActive(boolean active){
        // Exactly one bar is visible at a time; GONE rather than INVISIBLE means the hidden bar
        // takes no layout space.
        enabledBar.setVisibility(active?VISIBLE:GONE);
        disabledBar.setVisibility(active?GONE:VISIBLE);
    }

    public void setProgressDrawable(ClipDrawable progressDrawable){
        enabledBar.setProgressDrawable(progressDrawable);
    }

    @Override
    public void setBackgroundColor(int barColor){
        enabledBar.setBackgroundColor(barColor);
    }

}
