/*
 * Stand-in for the feedback form SDK's native form screen, which no registry serves. The app opens
 * the web form (OblanorWeb); the SDK opens this one only when screenshots are switched off, so the
 * stand-in is a plain screen that closes at once. Not part of the app.
 */
package com.oblanor.mopinionsdkweb;

import android.app.Activity;
import android.os.Bundle;

public class OblanorForm extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
