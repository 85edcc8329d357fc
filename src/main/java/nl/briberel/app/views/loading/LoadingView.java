/*
 * Shows a loading spinner whose indeterminate drawable is tinted with the spinner colour from the
 * global configuration module. Both constructors inflate the same layout through initView.
 */
package nl.briberel.app.views.loading;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.telfort.mobile.android.R;

import nl.briberel.halo.dtos.modules.HaloGlobalConfigModule;

@Deprecated
public class LoadingView extends RelativeLayout {
    public RelativeLayout container;

    public LoadingView(final Context context) {
        super(context);
        initView(null);
    }

    public final void initView(final AttributeSet attrs) {
        // With this view as root, inflate attaches the layout and returns this view itself, so
        // container refers to the LoadingView and not to a child.
        container = (RelativeLayout) inflate(getContext(), R.layout.loading_view, this);
        final ProgressBar spinner = container.findViewById(R.id.progress_bar);
        // SRC_IN keeps the drawable's shape and replaces its colour with the configured one.
        spinner.getIndeterminateDrawable().setColorFilter(HaloGlobalConfigModule.get().getLoadingSpinnerColor(), PorterDuff.Mode.SRC_IN);
    }

    public LoadingView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }
}
