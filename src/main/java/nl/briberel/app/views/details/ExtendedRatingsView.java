/*
 * Shows content-rating icons in a row: an age icon plus icons for the content descriptors.
 * setAgeRatings merges the age into the rating codes and then calls rebuildRatingIcons. That
 * method clears the row and adds one tinted ImageView per non-null code, mapped through
 * ratingIcons. refresh re-runs setAgeRatings with the stored age and codes, and is what
 * onRestoreInstanceState uses to redraw.
 */
package nl.briberel.app.views.details;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.telfort.mobile.android.R;

import icepick.Icepick;

import java.util.HashMap;
import java.util.Map;

import app.parental.util.DensityUtils;

public class ExtendedRatingsView extends LinearLayout {
    /**
     * Rating codes in display order, after setAgeRatings has merged the age into them. Entries may
     * be null.
     */
    public String[] ratings;
    public int ageRating;
    /**
     * Codes are looked up in lower case. Single letters map to content descriptors, and "6" to
     * "18" map to age icons.
     */
    public Map<String, Integer> ratingIcons;

    public Context context;

    public ExtendedRatingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public final void initViews(Context context, AttributeSet attrs) {
        this.context = context;

        ratingIcons = new HashMap<>();
        ratingIcons.put("s", R.drawable.icon_seksbah);
        ratingIcons.put("t", R.drawable.icon_groftaalgebruik);
        ratingIcons.put("h", R.drawable.icon_drugs);
        ratingIcons.put("d", R.drawable.icon_discriminatie);
        ratingIcons.put("a", R.drawable.icon_angst);
        ratingIcons.put("g", R.drawable.icon_geweld);
        ratingIcons.put("6", R.drawable.icon_6_jaarenouder);
        ratingIcons.put("9", R.drawable.icon_9_jaarenouder);
        ratingIcons.put("12", R.drawable.icon_12_jaarenouder);
        ratingIcons.put("14", R.drawable.icon_14_jaarenouder);
        ratingIcons.put("16", R.drawable.icon_16_jaarenouder);
        ratingIcons.put("18", R.drawable.icon_18_jaarenouder);

        if (isInEditMode()) {
            // "G" has no entry in the map, so the preview shows the all-ages icon, then the icon
            // for 16 prepended by setAgeRatings, then two descriptors.
            ratings = new String[]{"G", "s", "a"};
            setAgeRatings(16, ratings);
        }
    }

    public final void rebuildRatingIcons() {
        int i;

        // The row is cleared first, so repeated calls never stack icons.
        removeAllViews();

        // One params object is shared by every added icon, each with an 8 dp right margin.
        LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        for (i = 0; i < ratings.length; i++) {
            if (ratings[i] != null) {
                ImageView iconImageView = new ImageView(context);
                //show x_jaar(en ouder) icon + extended ratings
                if (ratingIcons.containsKey(ratings[i].toLowerCase())) {
                    iconImageView.setImageResource(ratingIcons.get(ratings[i].toLowerCase()));
                } else if (!ratings[i].toLowerCase().equals("99")) {
                    iconImageView.setImageResource(R.drawable.icon_alleleeftijden);
                }

                ImageViewCompat.setImageTintList(iconImageView, ColorStateList.valueOf(ContextCompat.getColor(iconImageView.getContext(), R.color.silver)));
                params.rightMargin = DensityUtils.dpToPx(8);
                addView(iconImageView, params);
            }
        }
    }

    public void refresh() {
        setAgeRatings(this.ageRating, ratings);
    }

    public void setAgeRatings(int age, String[] ratings) {
        this.ratings = ratings;
        this.ageRating = age;

        int j;
        boolean hasAgeRating = false;

        // A null or empty list becomes a single null slot so that the age can still be prepended.
        // Rebuilding skips the null. For example, age 6 with no codes gives ["6", null] and one
        // icon.
        if (this.ratings == null || this.ratings.length == 0) {
            this.ratings = new String[1];
        }

        for (j = 0; j < this.ratings.length; j++) {
            String message = "from: Adding extended rating: " + this.ratings[j];
        }

        for (String rating : this.ratings) {
            // The age counts as present when any code equals it as text, ignoring case. Age 12
            // with ["12", "g"] stays unchanged, while age 12 with ["s", "a"] becomes ["12", "s",
            // "a"].
            if (rating != null && rating.equalsIgnoreCase(String.valueOf(age))) {
                hasAgeRating = true;
                break;
            }
        }

        if (!hasAgeRating) {
            final String[] temp = new String[this.ratings.length + 1];
            temp[0] = String.valueOf(age);
            // temp.length - 1 equals the old length, so every old code moves up by one.
            System.arraycopy(this.ratings, 0, temp, 1, temp.length - 1);

            this.ratings = temp;
        }

        // Age 99 replaces every code with the single "99", which rebuildRatingIcons renders
        // without an image.
        if (age == 99) {
            this.ratings = new String[1];
            this.ratings[0] = "99";
        }

        rebuildRatingIcons();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        Icepick.restoreInstanceState(this, state);
        super.onRestoreInstanceState(state);
        // refresh redraws from this instance's ratings and ageRating. It also works when no
        // ratings were ever set, because setAgeRatings turns null into a one-slot array.
        refresh();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        Icepick.saveInstanceState(this, superState);
        return superState;
    }
}
