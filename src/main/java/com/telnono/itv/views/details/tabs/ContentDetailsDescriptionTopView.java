/*
 * Inflates a layout holding a description text, a thumbnail image and a ratings view, and shows
 * the values callers pass in. The description text and the thumbnail URL and options are also kept
 * in fields so rebind can apply them again after state is restored. The thumbnail is shown only on
 * UAT builds for VOD content, so setContentType has to run before loadThumbnail for that check to
 * see the type.
 */
package com.telnono.itv.views.details.tabs;

import android.content.Context;
import android.os.Parcelable;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b.a_2;

import com.b.a.c_2;
import com.b.a.g.e_2;
import com.telnono.itv.utils.DeviceUtils;
import com.telnono.itv.utils.ImageLoader;
import com.telnono.itv.utils.ViewStyler;
import com.telnono.itv.network.vo.ContentType;
import com.telnono.itv.views.details.ExtendedRatingsView;
import com.telfort.mobile.android.R;

/**
 * Top view of the content details. Displays description, ratings and a thumbnail.
 */
public class ContentDetailsDescriptionTopView extends RelativeLayout {

    private View root;
    private TextView descriptionView;
    private ImageView thumbnailView;
    private ExtendedRatingsView ratingsView;

    private ContentType contentType;

    /**
     * Last values passed to the setters, kept so rebind can replay them; each stays null until its
     * setter runs.
     */
    String descriptionText;
    String thumbnailUrl;
    ImageLoader.ImageOptions thumbnailOptions;

    public ContentDetailsDescriptionTopView(Context context) {
        super(context);
        initViews(null);
    }

    public ContentDetailsDescriptionTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        root = inflate(getContext(), R.layout.content_details_description_top_view, this);
        descriptionView = (TextView) root.findViewById(R.id.description_text);
        thumbnailView = (ImageView) root.findViewById(R.id.thumbnail);
        ratingsView = (ExtendedRatingsView) root.findViewById(R.id.ratings);

        // Only in demo mode, this chain is aimed at the thumbnail with a fixed address at
        // construction; a later loadThumbnail call still sets the thumbnail's visibility by its
        // own rules.
        if (ViewStyler.isDemoMode(getContext())) {
            c_2.b(getContext())
                    .a("http://screencrush.com/files/2015/07/homeland-season-5.jpg")
                    .a(e_2.a())
                    .a(thumbnailView);
        }
    }

    public void setDescriptionText(String text) {
        descriptionText = text;
        descriptionView.setText(text);
    }

    /**
     * Ratings are not stored, so rebind does not restore them.
     */
    public void setRatings(int ageLimit, String[] ratings) {
        ratingsView.setRatings(ageLimit, ratings);
    }

    /**
     * Only stored; it takes effect at the next loadThumbnail call.
     */
    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    /**
     * Does nothing outside UAT builds. The cast requires the description view to sit in a
     * PercentRelativeLayout, and a later loadThumbnail for VOD content makes the hidden thumbnail
     * visible again.
     */
    public void adjustTextMargins() {
        if (DeviceUtils.isUatBuild()) {
            PercentRelativeLayout.LayoutParams layoutParams =
                    (PercentRelativeLayout.LayoutParams) descriptionView.getLayoutParams();
            thumbnailView.setVisibility(View.GONE);
            layoutParams.setMarginStart(
                    (int) getResources().getDimension(R.dimen.details_description_text_right_margin_uat));
            layoutParams.topMargin =
                    (int) getResources().getDimension(R.dimen.details_description_text_top_margin);
        }
    }

    public void loadThumbnail(String thumbnailUrl, ImageLoader.ImageOptions thumbnailOptions) {
        this.thumbnailUrl = thumbnailUrl;
        this.thumbnailOptions = thumbnailOptions;
        // Example: a UAT build with VOD content loads and shows the image; UAT with any other or
        // null type, or any non-UAT build, hides it without loading.
        if (DeviceUtils.isUatBuild() && contentType == ContentType.VOD) {
            ImageLoader.Loader.load(thumbnailView, thumbnailUrl, thumbnailOptions);
            thumbnailView.setVisibility(View.VISIBLE);
        } else {
            thumbnailView.setVisibility(View.GONE);
        }
    }

    /**
     * Replays the stored values through the setters so the visibility rules run again; ratings and
     * content type are not replayed.
     */
    public void rebind() {
        setDescriptionText(descriptionText);
        loadThumbnail(thumbnailUrl, thumbnailOptions);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return a_2.a(this, super.onSaveInstanceState());
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(a_2.b(this, state));
        rebind();
    }
}
