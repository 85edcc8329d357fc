/*
 * Fills the top part of a content details description tab. It inflates a fixed layout into itself
 * and keeps references to the description text, thumbnail, age-rating view and IMDb rating view,
 * which callers then drive through setters. The thumbnail shows only on tablets for VOD content,
 * so setContentType has to run before loadThumbnail. adjustTextLayout hides the thumbnail again on
 * tablets and moves the text.
 */
package nl.briberel.app.views.details.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.telfort.mobile.android.R;

import nl.briberel.app.views.details.ExtendedRatingsView;
import nl.briberel.app.views.rating.IMDbRating;

import app.catalog.content.ContentType;
import app.util.DeviceInfo;
import app.util.ImageLoader;

public class ContentDetailsDescriptionTopView extends RelativeLayout {
    public TextView descriptionText;
    public AppCompatImageView thumbnail;
    public ExtendedRatingsView ratings;
    /**
     * Null until setContentType is called. While null, loadThumbnail treats the content as non-VOD
     * and hides the thumbnail.
     */
    public ContentType contentType;
    public IMDbRating imdbRating;

    public ContentDetailsDescriptionTopView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * The IMDb view is hidden for an empty string and shown otherwise, and the text is passed on
     * in both cases. A null argument fails at isEmpty.
     */
    public void setImdbRatingText(final String imdbRating) {
        this.imdbRating.setVisibility(imdbRating.isEmpty() ? GONE : VISIBLE);
        this.imdbRating.setRating(imdbRating);
    }

    public final void initViews() {
        // Runs from the constructor, so the four view fields are set before any other method can
        // use them. Each id must exist in the inflated layout.
        inflate(getContext(), R.layout.content_details_description_top_view, this);
        descriptionText = findViewById(R.id.description_text);
        thumbnail = findViewById(R.id.thumbnail);
        ratings = findViewById(R.id.ratings);
        imdbRating = findViewById(R.id.imdb);
    }

    public void adjustTextLayout() {
        if (DeviceInfo.isTablet()) {
            // The cast requires the description text's parent to be a PercentRelativeLayout. The
            // margins are written into the existing params object, and on phones nothing here
            // changes.
            RelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) descriptionText.getLayoutParams();
            final int textTopMarginTablet = (int) getResources().getDimension(R.dimen.details_description_text_top_margin);
            final int textRightMarginTablet = (int) getResources().getDimension(R.dimen.details_description_text_right_margin_uat);
            thumbnail.setVisibility(GONE);
            layoutParams.setMarginStart(textRightMarginTablet);
            layoutParams.topMargin = textTopMarginTablet;
        }
    }

    public void updateRatings(final int legalRating, final String[] alerts) {
        ratings.setAgeRatings(legalRating, alerts);
    }

    public void loadThumbnail(final String imageUrl, final ImageLoader.ImageSize imageSize) {
        // On a tablet with contentType VOD the image is loaded and stretched to fill the view. On
        // a phone, or for any other or null type, the view is only hidden.
        if (DeviceInfo.isTablet() && (contentType == ContentType.VOD)) {
            ImageLoader.loadImageSized(thumbnail, imageUrl, imageSize, false);
            thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
            thumbnail.setVisibility(VISIBLE);
        } else {
            thumbnail.setVisibility(GONE);
        }
    }

    public void clearThumbnail() {
        // Releases what ImageLoader put into the thumbnail and leaves its visibility as it was.
        ImageLoader.clearImages((thumbnail));
    }

    public void setContentType(final ContentType contentType) {
        this.contentType = contentType;
    }

    public void setDescriptionText(final String text) {
        descriptionText.setText(text);
    }
}
