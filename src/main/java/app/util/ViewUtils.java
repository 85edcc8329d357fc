/*
 * Shared view helpers: scaling a color's alpha, drawing a drawable into a bitmap, and loading
 * drawables that are mutated before a color filter is set. createRippleDrawable is the common path
 * behind the tinted helpers; on Lollipop and later it wraps a filtered copy in a gray
 * RippleDrawable, and on older versions it returns the filtered drawable alone. Also shows and
 * hides the soft keyboard for an EditText, tests whether a screen point lies within a view's
 * bounds, and checks whether an activity context has been destroyed.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

@Deprecated
public class ViewUtils {

    public static int withAlpha(int color, float alpha) {
        // Multiplies the existing alpha and keeps the color channels: opaque (255) with 0.9 gives
        // 229.5, rounded to 230.
        return Color.argb((int) Math.round(((float) Color.alpha(color)) * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static Bitmap toBitmap(Context context, int drawableId) {
        Drawable drawable = androidx.core.content.ContextCompat.getDrawable(context, drawableId);
        // The bitmap takes the drawable's intrinsic size, so drawables reporting no intrinsic size
        // (-1) cannot be rasterized here, as createBitmap rejects sizes below 1.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the canvas or the drawable draws at its default (empty) bounds.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Drawable createTintedDrawable(Context context, int drawableId, int color) {
        ColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        Drawable drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, drawableId);
        // Mutating first keeps the color filter from spreading to other drawables loaded from the
        // same resource, which share state until mutated.
        drawable.mutate();
        drawable.setColorFilter(colorFilter);


        // The returned drawable comes from createRippleDrawable with a SRC_ATOP filter in the
        // given color, which paints that color over the drawable's opaque pixels.
        return createRippleDrawable(context, drawableId, colorFilter, color);
    }


    public static Drawable createFilteredDrawable(Context context, int drawableId, ColorFilter colorFilter) {
        Drawable drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, drawableId);
        drawable.mutate();
        drawable.setColorFilter(colorFilter);
        return drawable;
    }


    public static Drawable createMutableDrawable(Context context, int drawableId) {
        Drawable drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, drawableId);
        drawable.mutate();
        return drawable;
    }

    public static Drawable createRippleDrawable(Context context,
                                                int drawableId,
                                                ColorFilter colorFilter,
                                                int color) {
        // RippleDrawable exists only from Lollipop onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Gray at 90% of its alpha, i.e. alpha 230.
            int rippleColor = ViewUtils.withAlpha(Color.GRAY, 0.9f);
            ColorStateList rippleColorStateList = ColorStateList.valueOf(rippleColor);
            Drawable foreground = ViewUtils.createFilteredDrawable(
                    context,
                    drawableId,
                    colorFilter);
            // With no mask, the ripple is masked against the content layer, here the filtered copy
            // of the drawable.
            Drawable drawable = new RippleDrawable(
                    rippleColorStateList,
                    foreground,
                    null);

            drawable.mutate();
            // The same filter is set on the ripple as a whole, on top of the one on its content.
            drawable.setColorFilter(colorFilter);
            return drawable;
        } else {
            Drawable drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, drawableId);
            drawable.mutate();
            drawable.setColorFilter(colorFilter);
            return drawable;
        }
    }


    public static void setTintedBackground(View view, Context context, int drawableId, int color) {
        ColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        // Sets the result as background; setTintedImage does the same as image content.
        view.setBackground(createRippleDrawable(context, drawableId, colorFilter, color));
    }

    public static void setTintedImage(ImageView imageView, Context context, int drawableId, int color) {
        ColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        imageView.setImageDrawable(createRippleDrawable(context, drawableId, colorFilter, color));
    }


    @Deprecated
    public static void showKeyboard(EditText editText) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles the keyboard, so calling it while the keyboard is already shown can hide
        // it.
        inputMethodManager.toggleSoftInputFromWindow(editText.getApplicationWindowToken(),
                InputMethodManager.SHOW_FORCED, 0);
    }


    @Deprecated
    public static void hideKeyboard(EditText editText) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the EditText's window token, which is null while the view is detached from a
        // window.
        inputMethodManager
                .hideSoftInputFromWindow(editText.getWindowToken(), 0);

    }


    public static boolean isPointInside(View view, int x, int y) {
        int location[] = new int[2];
        // Compares in screen coordinates, so x and y must be raw screen positions, not view-local
        // ones.
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];
        // Both edges are inclusive: a view at x 100 that is 50 wide accepts x from 100 to 150.
        return (x >= viewX && x <= (viewX + view.getWidth())) &&
                (y >= viewY && y <= (viewY + view.getHeight()));
    }

    public static boolean isActive(Context context) {
        // FragmentActivity is an Activity, so this branch and the next give the same answer.
        if (context instanceof androidx.fragment.app.FragmentActivity) {
            return !((androidx.fragment.app.FragmentActivity) context).isDestroyed();
        } else if (context instanceof Activity) {
            return !((Activity) context).isDestroyed();
        } else {
            // Contexts that are not activities, such as the application context, always count as
            // active.
            return true;
        }
    }
}
