/*
 * Shows the header of a content details screen: a title, two subtitles and a price, plus a record
 * button and a button bar that starts hidden. Each text setter stores its value and shows the
 * matching view only for non-empty text. refresh replays the four stored strings, and
 * onRestoreInstanceState calls it after passing state to super. Price color and record button
 * state are not stored, so refresh does not replay them.
 */
package com.telnono.itv.views.details;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b.a_2;

import com.telnono.itv.utils.ViewStyler;
import com.telnono.itv.views.buttons.ButtonBarView;
import com.telnono.itv.views.buttons.RecordButtonView;
import com.telfort.mobile.android.R;

/**
 * This is the detailed header view for content.
 */
public class ContentDetailsHeaderView extends RelativeLayout {

    private View rootView;
    private TextView titleView;
    private TextView subtitle1View;
    private TextView subtitle2View;
    private TextView priceView;
    private ButtonBarView buttonBar;
    private RecordButtonView recordButton;
    private View detailsBarMargin;

    String title;
    String subtitle1;
    String subtitle2;
    String price;

    public ContentDetailsHeaderView(Context context) {
        super(context);
        initialize(null);
    }

    public ContentDetailsHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    public ContentDetailsHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(attrs);
    }

    private void initialize(AttributeSet attri) {
        rootView = inflate(getContext(), R.layout.details_header_view, this);
        buttonBar = (ButtonBarView) rootView.findViewById(R.id.header_button_bar);
        recordButton = (RecordButtonView) rootView.findViewById(R.id.details_button_recording);
        detailsBarMargin = rootView.findViewById(R.id.details_bar_margin);
        // The button bar starts hidden; callers can reach it through getButtonBar.
        buttonBar.setVisibility(GONE);
        this.titleView = (TextView) rootView.findViewById(R.id.titleTv);
        this.subtitle1View = (TextView) rootView.findViewById(R.id.subtitle1);
        this.subtitle2View = (TextView) rootView.findViewById(R.id.subtitle2);
        this.priceView = (TextView) rootView.findViewById(R.id.price);
    }

    /**
     * @return The button bar view
     */
    public ButtonBarView getButtonBar() {
        return buttonBar;
    }

    /**
     * Delegates to the record button; the arguments are not kept in this view, so refresh does not
     * restore them.
     */
    public void setRecordButtonState(String contentId, boolean isRecordable, boolean isRecording) {
        this.recordButton.setRecording(contentId, isRecordable, isRecording);
    }
    /**
     * @return The title text view
     */
    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Sets the proper title text
     *
     * @param title The title text
     */
    public void setTitle(String title) {
        this.title = title;
        // Unlike the subtitle and price setters, a null title leaves the view untouched and keeps
        // any earlier text, while an empty string hides it. For example, setTitle("A") then
        // setTitle(null) still shows A, though the field is now null.
        if (this.titleView != null && title != null) {
            if (title.equals("")) {
                this.titleView.setVisibility(GONE);
            } else {
                this.titleView.setVisibility(VISIBLE);
                this.titleView.setText(title);
            }
        }
    }

    public void setSubtitle1(String subtitle1) {
        this.subtitle1 = subtitle1;
        if (this.subtitle1View != null) {
            // Both null and empty text hide the view, so a refresh with a subtitle that was never
            // set hides it.
            if (subtitle1 != null && subtitle1.length() > 0) {
                this.subtitle1View.setVisibility(VISIBLE);
                this.subtitle1View.setText(subtitle1);
            } else {
                this.subtitle1View.setVisibility(GONE);
            }
        }

    }

    public void setSubtitle2(String subtitle2) {
        this.subtitle2 = subtitle2;
        if (this.subtitle2View != null) {
            if (subtitle2 != null && subtitle2.length() > 0) {
                this.subtitle2View.setVisibility(VISIBLE);
                this.subtitle2View.setText(subtitle2);
            } else {
                this.subtitle2View.setVisibility(GONE);
            }
        }
    }

    public void setPriceColor(@ColorInt int color) {
        if (this.priceView != null) {
            // The same color tints the stroked background and the text; neither is stored for
            // refresh.
            Drawable bg = ViewStyler.style(getContext(), R.drawable.stroke_background, color);
            this.priceView.setBackground(bg);
            this.priceView.setTextColor(color);
        }
    }

    public void setPrice(String price) {
        this.price = price;
        if (this.priceView != null) {
            // Same rule as the subtitles: null or empty text hides the price.
            if (price != null && price.length() > 0) {
                this.priceView.setVisibility(VISIBLE);
                this.priceView.setText(price);
            } else {
                this.priceView.setVisibility(GONE);
            }
        }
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

    /**
     * Each setter handles one independent view, so the order of these calls does not change the
     * result.
     */
    public void refresh() {
        setTitle(title);
        setSubtitle1(subtitle1);
        setSubtitle2(subtitle2);
        setPrice(price);
    }

    public View getRecordButton() {
        return this.recordButton;
    }

    public View getDetailsBarMargin() {
        return this.detailsBarMargin;
    }
}
