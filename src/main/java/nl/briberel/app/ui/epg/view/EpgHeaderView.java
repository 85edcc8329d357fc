/*
 * Custom header bar for screens that inflates its own layout into itself and caches the inner
 * buttons, chevron, title and favorite button in public fields. Screens then show, hide or wire
 * these parts through the setters and getters. The constructor calls initViews before anything
 * else, and every setter relies on it because each one dereferences the cached fields. Instance
 * state is saved by letting Icepick write into the Parcelable that the superclass produces.
 */
package nl.briberel.app.ui.epg.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.mediarouter.app.MediaRouteButton;

import com.telfort.mobile.android.R;
import com.varunest.sparkbutton.SparkButton;

import androidx.core.content.ContextCompat;

/**
 * View that holds header information in the epg and provides easy access to the inner views.
 */
public class EpgHeaderView extends LinearLayout {

    /**
     * inflate is given this view as parent, so it returns this header itself with the layout's
     * children attached.
     */
    public View rootView;

    public AppCompatImageView toggleButton;
    public AppCompatImageView closeButton;
    public AppCompatImageView backButton;
    public MediaRouteButton castButton;
    public AppCompatImageView chevronIcon;

    public AppCompatTextView titleView;
    
    public SparkButton favoriteButton;

    public EpgHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    /**
     * Each lookup runs after inflation; an id missing from the layout leaves its field null, and
     * the setter that later uses that field throws.
     */
    public final void initViews(AttributeSet attrs) {
        rootView = inflate(getContext(), R.layout.epg_header_view, this);
        backButton = rootView.findViewById(R.id.back_button);
        castButton = rootView.findViewById(R.id.cast_button);
        chevronIcon = rootView.findViewById(R.id.icon_chevron_down);
        titleView = rootView.findViewById(R.id.header_title);
        toggleButton = rootView.findViewById(R.id.toggle_button);
        closeButton = rootView.findViewById(R.id.close_button);
        favoriteButton = rootView.findViewById(R.id.favorite_button);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden toggle takes no space in the row; a null listener
     * keeps whatever listener was set before.
     */
    public void setToggleButton(boolean visible, OnClickListener onClickListener) {
        toggleButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (onClickListener != null) {
            toggleButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * With the back button gone, the title gets the default side margin as left padding so it does
     * not sit against the edge; its other paddings are set to 0.
     */
    public void hideBackButton() {
        backButton.setVisibility(View.GONE);
        titleView.setPadding((int) titleView.getContext().getResources().getDimension(R.dimen.default_side_margin), 0, 0, 0);
    }

    /**
     * true selects the grid icon and false the list icon.
     */
    public void setToggleIcon(boolean useGridIcon) {
        toggleButton.setImageDrawable(ContextCompat.getDrawable(getContext(), useGridIcon ? R.drawable.icon_gridview : R.drawable.icon_listview));
    }

    public AppCompatImageView getBackButton() {
        return backButton;
    }

    public MediaRouteButton getCastButton() {
        return castButton;
    }

    public AppCompatImageView getChevronIcon() {
        return chevronIcon;
    }

    public AppCompatImageView getCloseButton() {
        return closeButton;
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        // Icepick reads its fields from the same Parcelable that onSaveInstanceState returned,
        // before the superclass restores its own part.
        icepick.Icepick.restoreInstanceState(this, parcelable);
        super.onRestoreInstanceState(parcelable);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The superclass state is created first so Icepick can write into it, and the returned
        // object carries both.
        Parcelable parcelable = super.onSaveInstanceState();
        icepick.Icepick.saveInstanceState(this, parcelable);
        return parcelable;
    }

    public void setTitle(String title) {
        // The title is made visible here, so a title hidden in the layout appears once text is
        // set.
        titleView.setVisibility(VISIBLE);
        titleView.setText(title);
    }

    public SparkButton getFavoriteButton() {
        return favoriteButton;
    }
}
