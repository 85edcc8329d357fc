package com.telnono.itv.views.snackbar;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.SwipeDismissBehavior;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.itv.halo.HaloManager;
import com.telnono.itv.halo.modules.HaloGenericSnackbarModule;
import com.telfort.mobile.android.R;

/**
 * Custom snackbar.
 */
public class CustomSnackbar extends BaseTransientBottomBar<CustomSnackbar> {

    /**
     * Sets the bottom margin of the snackbar (only applied on API 21 and above).
     */
    public CustomSnackbar setBottomOffset(int offset) {
        // Only API 21 and above get the margin; on older versions the offset is ignored. The cast
        // assumes the parent gives the view margin-capable layout params.
        if (Build.VERSION.SDK_INT >= 21) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getView().getLayoutParams();
            params.setMargins(0, 0, 0, offset);
            getView().setLayoutParams(params);
        }
        return this;
    }

    /**
     * Constructor.
     */
    private CustomSnackbar(ViewGroup parent, View content, SnackbarContentCallback contentViewCallback) {
        super(parent, content, contentViewCallback);
    }

    /**
     * Creates a snackbar, or returns null when no suitable parent is found.
     */
    public static CustomSnackbar create(View view, ActionType type, boolean shouldAnimate) {
        // Returns null when no CoordinatorLayout or FrameLayout is found above the view, so
        // callers must check the result.
        ViewGroup parent = findSuitableParent(view);
        if (parent == null) {
            return null;
        }
        // Inflated with attachToRoot false, so the content gets layout params from the parent
        // without being added to it here.
        final View content = LayoutInflater.from(parent.getContext()).inflate(R.layout.snackbar_layout, parent, false);
        final CustomSnackbar customSnackbar = new CustomSnackbar(parent, content, new SnackbarContentCallback(content, shouldAnimate));
        customSnackbar.a(type.getDuration());
        if (!type.isSwipeable()) {
            // The no-argument Handler binds to the calling thread's Looper, so create must run on
            // a thread that has one, normally the main thread. The behavior is swapped 300 ms
            // later, on the layout pass that disableSwipeOnLayout requests.
            new Handler().postDelayed(() -> disableSwipeOnLayout(customSnackbar), 300);
        }
        // The width field is changed in place rather than reassigned through setLayoutParams.
        customSnackbar.getView().getLayoutParams().width = CoordinatorLayout.LayoutParams.MATCH_PARENT;
        return customSnackbar;
    }

    /**
     * Creates a snackbar
     */
    public static CustomSnackbar create(View view, ActionType type) {
        return create(view, type, true);
    }

    /**
     * Disable the swipe gesture on a layout.
     */
    private static void disableSwipeOnLayout(final CustomSnackbar snackbar) {
        // The listener removes itself after its first call, so the behavior is set once. If the
        // parent's params are not CoordinatorLayout params, nothing is replaced.
        snackbar.getView().getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewGroup.LayoutParams layoutParams = snackbar.getView().getLayoutParams();
                    if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
                        CoordinatorLayout.LayoutParams coParams = (CoordinatorLayout.LayoutParams) layoutParams;
                        coParams.setBehavior(new DisableSwipeBehavior());
                        snackbar.getView().setLayoutParams(coParams);
                    }
                    snackbar.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        );
        snackbar.getView().requestLayout();
    }

    /**
     * Disable the swipe gesture.
     */
    public static class DisableSwipeBehavior extends SwipeDismissBehavior<Snackbar.SnackbarLayout> {
        /**
         * Returning false for every child means no swipe can ever dismiss the bar.
         */
        @Override
        public boolean canSwipeDismiss(View child) {
            return false;
        }
    }

    /**
     * Walks up from the view. The nearest CoordinatorLayout wins; failing that, the decor content
     * view. Otherwise fallback keeps the last FrameLayout seen, which is the outermost one. A null
     * view returns null.
     */
    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        do {
            if (view instanceof CoordinatorLayout) {
                // We've found a CoordinatorLayout, use it
                return (ViewGroup) view;
            } else if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    // If we've hit the decor content view, then we didn't find a CoL in the
                    // hierarchy, so use it.
                    return (ViewGroup) view;
                } else {
                    // It's not the content view but we'll use it as our fallback
                    fallback = (ViewGroup) view;
                }
            }
            if (view != null) {
                // Else, we will loop and crawl up the view hierarchy and try to find a parent
                final ViewParent parent = view.getParent();
                view = parent instanceof View ? (View) parent : null;
            }
        } while (view != null);

        // If we reach here then we didn't find a CoL or a suitable content view so we'll fallback
        return fallback;
    }

    /**
     * Sets text into the snackbar.
     *
     * @return this instance for chain calling
     */
    public CustomSnackbar setText2(CharSequence message) {
        final TextView textView = (TextView) getView().findViewById(R.id.snackbar_text);
        textView.setText(message);
        return this;
    }


    /**
     * Sets an image action into the snackbar.
     *
     * @param image    The image drawable
     * @param listener The listener for the action click
     * @return This instance for chain calling
     */
    public CustomSnackbar setImageAction(final Drawable image, final View.OnClickListener listener) {
        final ImageView imageView = (ImageView) getView().findViewById(R.id.snackbar_action_image);
        imageView.setImageDrawable(image);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(v -> {
            listener.onClick(v);
            f();
        });
        return this;
    }

    /**
     * Sets a button action into the snackbar.
     *
     * @param text     The button text
     * @param listener The listener for the action click
     * @return This instance for chain calling
     */
    public CustomSnackbar setButtonAction(final String text, final View.OnClickListener listener) {
        final Button button = (Button) getView().findViewById(R.id.snackbar_action_button);
        button.setText(text);
        // The colour is read from the module on every call, so later changes to it apply to
        // buttons set up afterwards.
        button.setTextColor(HaloManager.parseColor(HaloGenericSnackbarModule.Companion.getInstance().getButtonTextColor()));
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            listener.onClick(v);
            f();
        });
        return this;
    }

    /**
     * Each duration is read from the module once, when the enum is first used. Later changes to
     * the module's duration do not reach these constants. Only NO_ACTION disables swiping.
     */
    public enum ActionType {
        IMAGE_ACTION(BaseTransientBottomBar.LENGTH_INDEFINITE, true),
        BUTTON_ACTION(HaloGenericSnackbarModule.Companion.getInstance().getDuration(), true),
        BUTTON_ACTION_INDEF(BaseTransientBottomBar.LENGTH_INDEFINITE, true),
        NO_ACTION(HaloGenericSnackbarModule.Companion.getInstance().getDuration(), false);

        int duration;
        boolean isSwipeable;

        ActionType(int duration, boolean isSwipeable) {
            this.duration = duration;
            this.isSwipeable = isSwipeable;
        }

        public int getDuration() {
            return duration;
        }

        public boolean isSwipeable() {
            return isSwipeable;
        }
    }


    /**
     * Fades the content view in and out, or only toggles its visibility when animation is off.
     */
    private static class SnackbarContentCallback implements BaseTransientBottomBar.ContentViewCallback {
        private View contentView;
        private boolean animated;

        public SnackbarContentCallback(View content, boolean animated) {
            this.animated = animated;
            this.contentView = content;
        }

        @Override
        public void animateContentIn(int delay, int duration) {
            // Without animation, delay and duration are ignored and only visibility is toggled.
            if (!animated) {
                contentView.setVisibility(View.VISIBLE);
                return;
            }
            ViewCompat.a(contentView, 0f);
            ViewCompat.animate(contentView)
                .a(1f)
                .a((long) duration)
                .b((long) delay)
                .c();
            if (contentView.getVisibility() == View.VISIBLE) {
                ViewCompat.a(contentView, 0f);
                ViewCompat.animate(contentView)
                    .a(1f)
                    .a((long) duration)
                    .b((long) delay)
                    .c();
            }
        }

        @Override
        public void animateContentOut(int delay, int duration) {
            // Without animation, the content is hidden with GONE at once, whatever the delay.
            if (!animated) {
                contentView.setVisibility(View.GONE);
                return;
            }
            ViewCompat.a(contentView, 1f);
            ViewCompat.animate(contentView)
                .a(0f)
                .a((long) duration)
                .b((long) delay)
                .c();
            if (contentView.getVisibility() == View.VISIBLE) {
                ViewCompat.a(contentView, 1f);
                ViewCompat.animate(contentView)
                    .a(0f)
                    .a((long) duration)
                    .b((long) delay)
                    .c();
            }
        }
    }
}
