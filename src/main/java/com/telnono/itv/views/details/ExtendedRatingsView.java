/*
 * Lays out a row of rating icons built from an age limit and a list of rating codes. setRatings
 * normalises the codes and prepends the age limit when it is not already among them. rebuildViews
 * then replaces all child views with one ImageView per non-null code, looked up case-insensitively
 * in a fixed code-to-drawable map, with a fallback icon for unknown codes. refresh reruns
 * setRatings with the stored values, and onRestoreInstanceState calls it after passing state to
 * super.
 */
package com.telnono.itv.views.details;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import b.a_2;

import com.telnono.itv.utils.display.DimensionUtils;
import com.telfort.mobile.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the extended ratings view
 */
public class ExtendedRatingsView extends LinearLayout {

    String[] ratings;
    int ageLimit;
    private Context context;

    private Map<String, Integer> ratingIcons;

    public ExtendedRatingsView(Context context) {
        super(context);
        initialize(context, null);
    }

    public ExtendedRatingsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);

    }

    public ExtendedRatingsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        this.context = context;
        // Keys are lower case and lookups lowercase the code, so "G" and "g" share an icon.
        this.ratingIcons = new HashMap<>();
        ratingIcons.put("s", R.drawable.icon_kijkwijzer_seks);
        ratingIcons.put("t", R.drawable.icon_kijkwijzer_groftaalgebruik);
        ratingIcons.put("h", R.drawable.icon_kijkwijzer_drugs);
        ratingIcons.put("d", R.drawable.icon_kijkwijzer_discriminatie);
        ratingIcons.put("a", R.drawable.icon_kijkwijzer_eng);
        ratingIcons.put("g", R.drawable.icon_kijkwijzer_geweld);
        ratingIcons.put("6", R.drawable.icon_kijkwijzer_6);
        ratingIcons.put("9", R.drawable.icon_kijkwijzer_9);
        ratingIcons.put("12", R.drawable.icon_kijkwijzer_12);
        ratingIcons.put("16", R.drawable.icon_kijkwijzer_16);
        // Editor preview with age 16 and codes G, s, a, which become four icons: 16, G, s, a.
        if (isInEditMode()) {
            ratings = new String[]{"G", "s", "a"};
            setRatings(16,ratings);
        }
    }

    public void setRatings(int ageLimit, String[] extendedRatings) {
        this.ratings = extendedRatings;
        this.ageLimit = ageLimit;
        // A null or empty list becomes a single null slot, so the age limit is still added and
        // rebuildViews skips the null. ageLimit 12 with null gives {"12", null}, which shows one
        // icon.
        if(ratings == null || ratings.length == 0){
            ratings = new String[1];
        }
        for (String s : ratings) {
            Log.d("AlexRating", "initial: Adding extended rating: " + s);
        }

        boolean present = false;
        // A case-insensitive check avoids a duplicate when the age is already listed. With 16 and
        // {"16","s"} the array stays as it is, which also keeps refresh from prepending the age
        // again.
        for (String s : ratings) {
            if (s != null && s.equalsIgnoreCase(String.valueOf(ageLimit))) {
                present = true;
                break;
            }
        }
        if (!present) {
            // Copies the old array after slot 0, so 12 with {"s","t"} becomes {"12","s","t"}; a
            // new array is built and the caller's array is left unchanged.
            String[] newArray = new String[ratings.length + 1];
            newArray[0] = String.valueOf(ageLimit);
            System.arraycopy(ratings, 0, newArray, 1, newArray.length - 1);
            ratings = newArray;
        }


        rebuildViews();
    }

    private void rebuildViews() {
        // Clears earlier icons so each call starts from an empty row.
        removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (String rating : ratings) {
            if (rating != null) {
                Log.d("AlexRating", "Adding extended rating: " + rating);
                ImageView imageView = new ImageView(context);
                if (ratingIcons.containsKey(rating.toLowerCase())) {
                    imageView.setImageResource(ratingIcons.get(rating.toLowerCase()));
                } else {
                    // Codes outside the map get this fallback icon, including ages other than 6,
                    // 9, 12 and 16, such as 0 or 18.
                    imageView.setImageResource(R.drawable.icon_kijkwijzer_al);
                }
                // Each icon gets its own copy so the later margin change does not affect it
                addView(imageView, new LayoutParams(layoutParams));
                // Set after adding, so the first icon has no left margin and each later one gets
                // 8dp.
                layoutParams.leftMargin = DimensionUtils.dpToPx(8);
            }
        }
    }

    public void refresh() {
        // Passes the array that already holds the age limit, so no second copy is prepended.
        setRatings(ageLimit,ratings);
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
