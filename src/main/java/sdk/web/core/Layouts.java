package sdk.web.core;

import com.telfort.mobile.android.R;

/**
 * Layout of the feedback web screen.
 */
public final class Layouts {
    public static final int web = R.layout.web;
}
