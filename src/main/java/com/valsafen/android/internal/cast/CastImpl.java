/*
 * Gives the player its Cast API through one ChromecastImpl that may be null. It forwards casting
 * queries and the pause, resume and destroy calls to it, and does nothing when it is absent.
 */
package com.valsafen.android.internal.cast;

import com.valsafen.android.api.cast.Cast;
import com.valsafen.android.internal.cast.chromecast.ChromecastImpl;

public class CastImpl implements Cast {

    private final ChromecastImpl chromecast;

    public CastImpl(ChromecastImpl chromecast) {
        this.chromecast = chromecast;
    }

    @Override
    public ChromecastImpl getChromecast() {
        return chromecast;
    }

    @Override
    public boolean isCasting() {
        return chromecast != null && chromecast.isCasting();
    }

    public void onPause() {
        // Pause is forwarded only while casting, but resume and destroy go through whenever an
        // instance exists.
        if (chromecast != null && chromecast.isCasting()) {
            chromecast.onPause();
        }
    }

    public void onResume() {
        if (chromecast != null) {
            chromecast.onResume();
        }
    }

    public void onDestroy() {
        if (chromecast != null) {
            chromecast.onDestroy();
        }
    }
}
