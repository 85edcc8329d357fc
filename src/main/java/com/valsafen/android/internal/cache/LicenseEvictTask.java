/*
 * Releases a cached licence on a background thread. It reports success, or SESSION_ERROR with a
 * fixed message, to the page callback on the main thread.
 */
package com.valsafen.android.internal.cache;

import android.os.AsyncTask;

import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.valsafen.android.internal.bridge.ErrorCode;
import com.valsafen.android.internal.bridge.VoidJavaScriptCallback;

public class LicenseEvictTask extends AsyncTask<Void, Void, Boolean> {

    private final byte[] licenseKeyId;
    private final OfflineLicenseHelper licenseHelper;
    private final VoidJavaScriptCallback callback;

    LicenseEvictTask(byte[] licenseKeyId, OfflineLicenseHelper licenseHelper, VoidJavaScriptCallback callback) {
        this.licenseHelper = licenseHelper;
        this.licenseKeyId = licenseKeyId;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // Any exception thrown here counts as failure, and returning normally counts as
            // success.
            licenseHelper.a(licenseKeyId);
        } catch (Exception e) { return false; }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean succeeded) {
        // doInBackground returns only true or false, so unboxing never meets null.
        if (succeeded) {
            callback.onSucces();
        } else {
            callback.onError(ErrorCode.SESSION_ERROR, "Unable to release cached license.");
        }
    }

}
