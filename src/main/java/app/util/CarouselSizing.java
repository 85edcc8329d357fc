/*
 * Sizes carousel items from the screen width, side margins and a per-type column count read from
 * resources. getColumnCount supplies the possibly fractional number of visible items,
 * calculateItemSizes divides the free width by it, and scaleFactor derives a second dimension from
 * that width for the given carousel type. Results are in the same units as the screen width and
 * dimension resources.
 */
package app.util;

import android.content.Context;
import android.util.TypedValue;

import app.agama.DimenRes;
import app.content.model.CarouselType;
import app.parental.util.DeviceUtils;

@Deprecated
public class CarouselSizing {

    /**
     * Returns a scaled size, not a factor: a 200 width gives 300 for the VOD types, 132 for live
     * and mini EPG, and stays 200 for the rest.
     */
    public static float scaleFactor(CarouselType type, float itemWidth) {
        switch (type) {
            case VOD_WATCH_ALL:
            case VOD_CAROUSEL:
            case VOD_CAROUSEL_SMALL:
                return itemWidth * 1.5f;
            case LIVE_CAROUSEL:
            case MINI_EPG:
                return itemWidth * 0.66f;
        }

        return itemWidth;
    }

    @Deprecated
    public static float[] calculateItemSizes(Context context, CarouselType type, Float leftMargin, Float rightMargin) {
        // A missing left margin falls back to the side margin resource and a missing right margin
        // to the item spacing resource.
        if (leftMargin == null)
            leftMargin = context.getResources().getDimension(DimenRes.CAROUSEL_SIDE_MARGIN);
        if (rightMargin == null)
            rightMargin = context.getResources().getDimension(DimenRes.CAROUSEL_ITEM_SPACING);
        int screenWidth = DeviceUtils.getScreenWidth(context);

        float itemsOnScreen = getColumnCount(context, type);

        // Left margin is counted twice; only the spacing term truncates the column count. Screen
        // 1080, margins 16 and 8, 3.5 columns: (1080 - 32 - (8 * 3 - 1)) / 3.5 = 1025 / 3.5 ≈
        // 292.9.
        float itemWidth = (screenWidth - (leftMargin * 2) - (rightMargin * (int) itemsOnScreen - 1)) / itemsOnScreen;

        float[] itemSizes = new float[2];

        // Index 0 holds the item width, index 1 the type-scaled size.
        itemSizes[0] = itemWidth;
        itemSizes[1] = scaleFactor(type, itemWidth);
        return itemSizes;
    }

    public static float getColumnCount(Context context, CarouselType type) {
        // getValue resolves references and getFloat reads the result as a float, so each column
        // resource must be stored as a float value.
        TypedValue value = new TypedValue();
        switch (type) {
            case VOD_WATCH_ALL:
                context.getResources().getValue(DimenRes.VOD_WATCH_ALL_COLUMNS, value, true);
                break;
            case VOD_CAROUSEL:
                context.getResources().getValue(DimenRes.VOD_CAROUSEL_COLUMNS, value, true);
                break;
            case VOD_CAROUSEL_SMALL:
                context.getResources().getValue(DimenRes.VOD_CAROUSEL_SMALL_COLUMNS, value, true);
                break;
            case LOGO_CAROUSEL:
                context.getResources().getValue(DimenRes.LOGO_CAROUSEL_COLUMNS, value, true);
                break;
            case MINI_EPG:
                context.getResources().getValue(DimenRes.MINI_EPG_COLUMNS, value, true);
                String debugMessage = "number of vis items: " + value.getFloat();
                break;
            case LIVE_CAROUSEL:
            // Continue watching reuses the live carousel column count.
            case CONTINUE_WATCHING:
                context.getResources().getValue(DimenRes.LIVE_CAROUSEL_COLUMNS, value, true);
                break;
            case EPG_CAROUSEL:
                context.getResources().getValue(DimenRes.EPG_CAROUSEL_COLUMNS, value, true);
                break;
            // Types without a column resource count as one item per screen.
            default:
                return 1;
        }
        return value.getFloat();
    }
}
