/*
 * Shows a top bar title that slides vertically into and out of view with property animations. The
 * shown flag guards show and hide, so a repeated call does not start another animation. The flag
 * starts false while the view sits above its place. refresh replays only the stored title, and
 * onRestoreInstanceState calls it after passing state to super.
 */
package com.telnono.itv.views.details;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b.a_2;

import com.telfort.mobile.android.R;

/**
 * This is the details top bar view. It shows a title and can be slid in and out of view.
 */
public class ContentDetailsTopBarView extends RelativeLayout {

    private View rootView;
    private TextView titleView;
    private boolean shown = false;
    String title;

    public ContentDetailsTopBarView(Context context) {
        super(context);
        initialize(context, null);
    }

    public ContentDetailsTopBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public ContentDetailsTopBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attri) {
        rootView = inflate(getContext(), R.layout.details_top_bar_view, this);
        this.titleView = (TextView) rootView.findViewById(R.id.titleTv);
        // Starts 300px above its place, while shown is false, so the first show() slides it into
        // view.
        setTranslationY(-300);
    }

    /**
     * @return The title text view
     */
    public TextView getTitleTextView() {
        return titleView;
    }

    /**
     * Adds no behaviour; measurement is left entirely to RelativeLayout.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTitle(String title) {
        this.title = title;
        this.titleView.setText(title);
    }

    public void show() {
        // A second call while shown returns here without animating.
        if (shown) {
            return;
        }
        shown = true;
        animate().translationY(0);
    }

    public void hide() {
        if (!shown) {
            return;
        }
        shown = false;
        // Slides up by the bar's own current height rather than by the initial 300 pixels.
        animate().translationY(-getHeight());
    }

    public void refresh() {
        setTitle(title);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return a_2.a(this, super.onSaveInstanceState());
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(a_2.b(this, state));
        refresh();
    }
}
