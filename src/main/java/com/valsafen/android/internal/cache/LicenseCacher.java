/*
 * Holds one OfflineLicenseHelper built from a DRM initialisation JSON. Licence downloads and
 * releases run on AsyncTasks that report back by callback id. initialise must come before
 * cacheLicense or evictLicense, which assert it. reset releases the helper and returns to the
 * uninitialised state. Each page-facing method carries both the Android WebView and the Crosswalk
 * interface annotation.
 */
package com.valsafen.android.internal.cache;

import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.valsafen.android.internal.bridge.BytesJavaScriptCallback;
import com.valsafen.android.internal.bridge.JavaScriptCallbackHandler;
import com.valsafen.android.internal.bridge.VoidJavaScriptCallback;
import com.valsafen.android.internal.exoplayer.drm.MediaDrmCallbackHelper;
import com.valsafen.android.internal.exoplayer.dto.DrmInitializer;
import com.valsafen.android.internal.exoplayer.util.Assert;
import com.valsafen.android.internal.player.ValsaFenSerializer;
import com.valsafen.android.internal.util.JavaScript;

import java.util.HashMap;
import java.util.UUID;

/**
 * Called from JavaScript to store and remove offline DRM licences. Results go back through
 * valsafenCacheUtils.cacheCallbackHandler, keyed by callback id.
 */
public class LicenseCacher {

    private static final String TAG = "LicenseCacher";

    /**
     * One handler serves every callback, and all results go to the same page object.
     */
    private final JavaScriptCallbackHandler callbackHandler;
    private final String userAgent;
    private OfflineLicenseHelper<FrameworkMediaCrypto> licenseHelper;
    private DrmInitializer drmInitializer;

    LicenseCacher(JavaScript javaScript, String userAgent) {
        this.callbackHandler = createCallbackHandler(javaScript);
        this.userAgent = userAgent;
    }

    private JavaScriptCallbackHandler createCallbackHandler(JavaScript javaScript) {
        return new JavaScriptCallbackHandler(javaScript, "valsafenCacheUtils.cacheCallbackHandler");
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void initialise(String drmInitalisationJson) throws UnsupportedDrmException {
        // keySystem.uuid must be a valid UUID string, otherwise UUID.fromString throws
        // IllegalArgumentException.
        drmInitializer = ValsaFenSerializer.fromJson(drmInitalisationJson, DrmInitializer.class);
        MediaDrmCallback mediaDrmCallback = MediaDrmCallbackHelper.createMediaDrmCallback(drmInitializer.drmConfiguration, userAgent);
        UUID drmSchemeUuid = UUID.fromString(drmInitializer.keySystem.uuid);
        // FrameworkMediaDrm.newInstance throws UnsupportedDrmException when the device lacks the
        // scheme. In that case the helper stays unset while drmInitializer is already replaced.
        licenseHelper = new OfflineLicenseHelper<>(drmSchemeUuid, FrameworkMediaDrm.newInstance(drmSchemeUuid), mediaDrmCallback, new HashMap<>());
    }

    private boolean isInitialised() {
        // Both fields must be set, since cacheLicense and evictLicense need the helper and the key
        // system data.
        return licenseHelper != null && drmInitializer != null;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void reset() {
        // Must follow initialise; with no helper, this call throws NullPointerException.
        licenseHelper.release();
        licenseHelper = null;
        drmInitializer = null;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void cacheLicense(String base64UrlEncodedInitData, int callbackId) {
        Assert.expression(isInitialised());
        // The decoded bytes become the scheme data of a single-entry DrmInitData.
        byte[] initData = Base64.decode(base64UrlEncodedInitData, Base64.DEFAULT);
        DrmInitData drmInitData = createDrmInitData(drmInitializer, initData);
        BytesJavaScriptCallback callback = new BytesJavaScriptCallback(callbackId, callbackHandler, null);
        LicenseCachingTask licenseCachingTask = new LicenseCachingTask(drmInitData, licenseHelper, callback);
        // Returns to the page at once, and the outcome arrives later through the callback id on
        // the main thread.
        licenseCachingTask.execute();
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void evictLicense(String base64UrlEncodedLicenseKeyId, int callbackId) {
        Assert.expression(isInitialised());
        byte[] licenseKeyId = Base64.decode(base64UrlEncodedLicenseKeyId, Base64.NO_WRAP);
        VoidJavaScriptCallback callback = new VoidJavaScriptCallback(callbackId, callbackHandler);
        LicenseEvictTask licenseEvictTask = new LicenseEvictTask(licenseKeyId, licenseHelper, callback);
        licenseEvictTask.execute();
    }

    /**
     * Builds one SchemeData from the initialisation key system UUID and mime type.
     */
    private static DrmInitData createDrmInitData(DrmInitializer drmInitializer, byte[] initData) {
        UUID uuid = UUID.fromString(drmInitializer.keySystem.uuid);
        DrmInitData.SchemeData data = new DrmInitData.SchemeData(uuid, drmInitializer.mimeType, initData);
        return new DrmInitData(data);
    }
}
