/*
 * A deprecated full-screen error view that inflates its layout and wires back, close and reload
 * buttons when it is constructed. The title, detail text, reload-button tint and animated image
 * come from the HaloErrorScreenModule singleton, and the public setters can override them later.
 * Pressing reload fades the view out, removes it from its parent and then calls the listener's
 * onRetry. Pressing close calls onClose. A header view passed to setHeaderView is checked for an
 * EpgHeaderView, and the back button is shown if one is found.
 */
package app.ui.empty;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telfort.mobile.android.R;

import app.util.ImageLoader;
import app.util.ViewUtils;
import nl.briberel.app.ui.epg.view.EpgHeaderView;
import nl.briberel.halo.dtos.modules.HaloErrorScreenModule;

@Deprecated
public class EmptyStageView extends LinearLayout {

    /**
     * The anonymous animator listener in onReloadClicked reads the listener through this accessor,
     * so it sees whatever listener is set when the animation ends.
     */
    public static RefreshListener getRefreshListener(EmptyStageView emptyStageView) {
        return emptyStageView.refreshListener;
    }

    /**
     * View.inflate attaches the layout to this view and returns it, so this field holds this same
     * view.
     */
    public LinearLayout rootLayout;

    public FloatingActionButton reloadButton;
    public AppCompatImageView backButton;
    public AppCompatImageView errorImage;

    public TextView titleText;
    public TextView detailText;

    /**
     * May stay null, in which case close does nothing and reload only removes the view.
     */
    public RefreshListener refreshListener;

    public View headerContainer;

    /**
     * Only updateHeaderVisibility writes this flag, and only when headerContainer is non-null, so
     * otherwise it keeps its earlier value.
     */
    public boolean hasHeader;

    /**
     * The constructor needs an Activity context because initViews casts getContext() to Activity.
     */
    public EmptyStageView(Context context) {
        super(context);

        initViews(null);
    }

    public final void initViews(AttributeSet attrs) {
        // Every findViewById below searches this inflated tree, so each of these ids must exist in
        // empty_stage_view.
        rootLayout = (LinearLayout) LinearLayout.inflate(getContext(), R.layout.empty_stage_view, this);
        EpgHeaderView headerView = rootLayout.findViewById(R.id.headerView);
        detailText = rootLayout.findViewById(R.id.empty_stage_page_detail_text);
        errorImage = rootLayout.findViewById(R.id.graphic_error_img);
        backButton = rootLayout.findViewById(R.id.back_button_empty);
        titleText = rootLayout.findViewById(R.id.empty_stage_page_title_text);
        reloadButton = rootLayout.findViewById(R.id.reload_btn);

        // Any context that is not an Activity throws ClassCastException here; the back button
        // calls onBackPressed on this activity.
        final Activity context = (Activity) getContext();
        backButton.setOnClickListener(view -> context.onBackPressed());
        rootLayout.findViewById(R.id.close_button).setOnClickListener(this::onCloseClicked);
        reloadButton.setOnClickListener(this::onReloadClicked);

        // A value of -1 means no configured colour, and then the reload button keeps its default
        // tint from the layout.
        if (HaloErrorScreenModule.get().getIconColor() != -1) {
            setIconColor(HaloErrorScreenModule.get().getIconColor());
        }
        titleText.setText(HaloErrorScreenModule.get().getTitle());
        detailText.setText(HaloErrorScreenModule.get().getError());

        // The animated image is only loaded while ViewUtils.isActive returns true for the context;
        // otherwise the image view keeps its layout default.
        if (ViewUtils.isActive(getContext())) {
            ImageLoader.loadImageWithFlag(errorImage, HaloErrorScreenModule.get().getGifAnimationImage(), false);
        }
    }

    /**
     * Stores the header and runs refreshLayout at once, so the back button's visibility follows
     * the new header.
     */
    public void setHeaderView(View headerView) {
        headerContainer = headerView;
        refreshLayout();
    }

    public void refreshLayout() {
        // The cast needs detailText's parent to be a RelativeLayout, or it throws
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) detailText.getLayoutParams();
        detailText.setLayoutParams(layoutParams);
        updateHeaderVisibility();
    }

    public final void updateHeaderVisibility() {
        // With a null container nothing changes. A container with no EpgHeaderView sets hasHeader
        // to false but does not hide a back button that is already shown.
        if (headerContainer != null) {
            EpgHeaderView headerView = headerContainer.findViewById(R.id.headerView);
            hasHeader = headerView != null;

            if (hasHeader) {
                backButton.setVisibility(View.VISIBLE);
            }
        }

        if (hasHeader) {
        }
    }

    /**
     * Only changes visibility; a click on the button still goes to onCloseClicked, which was wired
     * in initViews.
     */
    public void showCloseButton() {
        rootLayout.findViewById(R.id.close_button).setVisibility(View.VISIBLE);
    }

    private void onCloseClicked(View v) {
        if (refreshListener != null) {
            refreshListener.onClose();
        }
    }

    /**
     * Fades the view to alpha 0 over 1 ms, so the listener callbacks run almost at once.
     */
    private void onReloadClicked(View v) {
        animate().alpha(0f).setDuration(1).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            // The view is detached before onRetry runs, which needs a non-null ViewGroup parent.
            // onRetry is skipped when no listener is set.
            @Override
            public void onAnimationEnd(Animator animator) {
                ((ViewGroup) getParent()).removeView(EmptyStageView.this);

                if (getRefreshListener(EmptyStageView.this) != null) {
                    getRefreshListener(EmptyStageView.this).onRetry();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
    }

    public void setDetailText(String errorString) {
        detailText.setText(errorString);
    }

    /**
     * The image is made visible and loaded from the URL only while the context is active;
     * otherwise the call does nothing.
     */
    public void setErrorImage(String imageUrl) {
        if (ViewUtils.isActive(getContext())) {
            errorImage.setVisibility(View.VISIBLE);
            ImageLoader.loadUrlImage(errorImage, imageUrl, null);
        }
    }

    /**
     * Same as the URL overload, but loads a drawable resource id.
     */
    public void setErrorImage(int drawableId) {
        if (ViewUtils.isActive(getContext())) {
            errorImage.setVisibility(View.VISIBLE);
            ImageLoader.loadResourceImage(errorImage, drawableId, null);
        }
    }

    /**
     * Tints only the reload button's background. initViews calls this with the module colour
     * unless that colour is -1.
     */
    public void setIconColor(int color) {
        reloadButton.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public void setTitleText(String titleString) {
        titleText.setText(titleString);
    }
}
