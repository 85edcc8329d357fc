/*
 * Downloads an offline licence on a background thread. It reports the resulting key set id, or an
 * UNKNOWN error, to the page callback on the main thread. Any download exception is collapsed to
 * null, so the cause is not passed on.
 */
package com.valsafen.android.internal.cache;

import android.os.AsyncTask;

import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.valsafen.android.internal.bridge.BytesJavaScriptCallback;
import com.valsafen.android.internal.bridge.ErrorCode;

public class LicenseCachingTask extends AsyncTask<Void, Void, byte[]> {

    private final DrmInitData drmInitializer;
    private final OfflineLicenseHelper licenseHelper;
    private final BytesJavaScriptCallback callback;
    LicenseCachingTask(DrmInitData drmInitializer, OfflineLicenseHelper licenseHelper, BytesJavaScriptCallback callback) {
        this.drmInitializer = drmInitializer;
        this.licenseHelper = licenseHelper;
        this.callback = callback;
    }

    @Override
    protected byte[] doInBackground(Void... voids) {
        try {
            // On success this is the offline key set id that the page later needs to evict the
            // licence.
            return licenseHelper.downloadLicense(drmInitializer);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(byte[] licenseKeyId) {
        // A null from the helper itself is also treated as failure.
        if (licenseKeyId == null) {
            this.callback.onError(ErrorCode.UNKNOWN, "license caching error");
        } else {
            this.callback.onSucces(licenseKeyId);
        }
    }
}
