package sdk.web.core;

import com.telfort.mobile.android.R;

/**
 * Drawables of the feedback web screen.
 */
public final class Drawables {
    public static final int back = R.drawable.back;
}
