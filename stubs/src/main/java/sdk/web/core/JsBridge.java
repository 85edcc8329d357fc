/*
 * Stand-in for the feedback form SDK's JavaScript bridge (its web engine side), which no registry
 * serves: the object OblanorWeb adds to its WebView as "OblanorSDK", through which the form page
 * closes the screen when it is done. Not part of the app.
 */
package sdk.web.core;

import android.webkit.JavascriptInterface;

import com.oblanor.mopinionsdkweb.OblanorWeb;

public class JsBridge {

    private final OblanorWeb activity;

    public JsBridge(OblanorWeb activity) {
        this.activity = activity;
    }

    /** Called by the form page when the user has sent or closed the form. */
    @JavascriptInterface
    public void close() {
        activity.runOnUiThread(activity::closeActivity);
    }
}
