package sdk.web.core;

import com.telfort.mobile.android.R;

/**
 * View ids of the feedback web screen.
 */
public final class Ids {
    public static final int toolbar = R.id.toolbar;
    public static final int web_title = R.id.web_title;
    public static final int webview = R.id.webview;
}
