/*
 * Obtains Widevine licenses for ExoPlayer from a Titanium license server. A factory casts the
 * generic pre-integration configuration and copies its license URL and registration fields into a
 * validated instance. executeKeyRequest wraps the DRM key request data in JSON, either with the
 * auth token or with account and device registration data. It then Base64-encodes that JSON, posts
 * it through the inherited doRequest and decodes the license from the JSON reply. All instance
 * fields are fixed at construction, so each key request is built only from them and the request
 * data.
 */
package com.valsafen.android.internal.exoplayer.drm;

import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.valsafen.android.api.source.drm.preintegration.DRMPreIntegrationConfiguration;
import com.valsafen.android.api.source.drm.preintegration.TitaniumDRMConfiguration;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Media DRM callback that acquires Widevine licenses from a Titanium end-point.
 *
 */
public class TitaniumWidevineDrmCallback extends AbstractMediaDrmCallback {

    private static final String TAG = "DrmCallback";

    /**
     * License server end-point that every key request is posted to unchanged; the constructor
     * rejects a null or empty value.
     */
    private final String titaniumUrl;
    private final String accountName;
    private final String friendlyName;
    private final String portalId;
    private final String customerName;
    /**
     * When non-null, even if empty, it selects the token request body instead of the registration
     * body; the constructor does not check it.
     */
    private final String authToken;

    /**
     * Throws ClassCastException when the configuration is not a TitaniumDRMConfiguration; the
     * copied values then go through the constructor's checks.
     */
    public static TitaniumWidevineDrmCallback createTitaniumWidevineDrmCallback(DRMPreIntegrationConfiguration drmPreIntegrationConfiguration) {
        return createTitaniumMediaDrmCallbackHandler((TitaniumDRMConfiguration) drmPreIntegrationConfiguration);
    }

    private static TitaniumWidevineDrmCallback createTitaniumMediaDrmCallbackHandler(TitaniumDRMConfiguration titaniumDRMConfiguration) {
        return new TitaniumWidevineDrmCallback(
                titaniumDRMConfiguration.getWidevine().getLicenseAcquisitionURL(),
                titaniumDRMConfiguration.getAccountName(),
                titaniumDRMConfiguration.getCustomerName(),
                titaniumDRMConfiguration.getFriendlyName(),
                titaniumDRMConfiguration.getPortalId(),
                titaniumDRMConfiguration.getAuthToken()
        );
    }

    public TitaniumWidevineDrmCallback(String titaniumUrl, String accountName, String customerName, String friendlyName, String portalId, String authToken) {
        super();
        this.titaniumUrl = titaniumUrl;
        this.accountName = accountName;
        this.customerName = customerName;
        this.friendlyName = friendlyName;
        this.portalId = portalId;
        this.authToken = authToken;

        // The fields are assigned before they are checked, but a failed check throws out of the
        // constructor, so no instance is returned; friendlyName and authToken may still be null.
        if (this.titaniumUrl == null || this.titaniumUrl.isEmpty()){
            throw new IllegalArgumentException("No valid Tatinium backend URL specified!");
        }
        if (this.accountName == null || this.accountName.isEmpty()){
            throw new IllegalArgumentException("No valid accountName specified!");
        }
        if (this.customerName == null || this.customerName.isEmpty()){
            throw new IllegalArgumentException("No valid customerName specified!");
        }
        if (this.portalId == null || this.portalId.isEmpty()){
            throw new IllegalArgumentException("No valid portalId specified!");
        }
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest drmRequest) throws IOException {
        String drmServerUri = titaniumUrl;

        // The parse and buildUpon round trip adds no query parameters, so the request goes to the
        // configured URL as given.
        Uri uri = Uri.parse(drmServerUri);
        Uri.Builder uriBuilder = uri.buildUpon();
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Content-Type", "text/plain;charset=UTF-8");

        byte[] requestBody;
        // The JSON text is Base64-encoded as a whole, so the key request data ends up encoded
        // twice: once into the Payload field and once with its wrapper. With a token the JSON is
        // {"Payload":...,"AuthToken":...}; otherwise it carries a LatensRegistration block.
        if (this.authToken != null) {
            requestBody = Base64.encode(getTokenDataJSON(drmRequest.getData()).getBytes(), Base64.NO_WRAP);
        } else {
            requestBody = Base64.encode(getDeviceDataJSON(drmRequest.getData()).getBytes(), Base64.NO_WRAP);
        }

        uri = uriBuilder.build();
        try {
            byte[] license = null;

            // doRequest is inherited from AbstractMediaDrmCallback and returns the raw response
            // bytes; the reply must be a JSON object whose license field holds the Base64 license.
            byte[] result = doRequest(uri.toString(), requestBody, extraHeaders);

            // parse JSON with license
            JSONObject res = new JSONObject(new String(result));
            // getString throws JSONException when the license key is absent, and that is turned
            // into an IOException below.
            license = Base64.decode(res.getString("license"), Base64.NO_WRAP);

            return license;

        } catch (FileNotFoundException e) {
            Log.e(TAG, "Error during license acquisition", e);
            throw new IOException("License not found: " + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "Error during license acquisition", e);
            throw new IOException("Error during license acquisition", e);
        } catch (JSONException e) {
            throw new IOException("Error during license acquisition", e);
        }
    }

    /**
     * Create JSON request with device data, to be used during Multi DRM licence request.
     *
     * @param payload the key request data
     * @return The JSON body
     */
    private String getDeviceDataJSON(byte[] payload) {
        // Produces {"Payload":"<Base64 key request>","LatensRegistration":{...}}; JSONException is
        // rethrown unchecked because executeKeyRequest declares only IOException.
        JSONObject userInfo = new JSONObject();
        String payloadStr = null;

        try {
            userInfo.put("Payload", new String(Base64.encode(payload, Base64.NO_WRAP)));
            userInfo.put("LatensRegistration", getUserInformation());
            payloadStr = userInfo.toString();
        } catch (JSONException e) {
            throw new RuntimeException("Unable to encode request data: " + e.getMessage(), e);
        }
        return payloadStr;
    }

    /**
     * User information section with the necessary registration data, to be added to the MultiDRM licence request.
     */
    private JSONObject getUserInformation() {
        JSONObject userInfo = new JSONObject();

        try {
            // The constructor guarantees the first three values, so only a null friendlyName can
            // occur here, and JSONObject.put with a null value drops that key instead of storing
            // null.
            userInfo.put("CustomerName", customerName);
            userInfo.put("AccountName", accountName);
            userInfo.put("PortalId", portalId);
            userInfo.put("FriendlyName", friendlyName);
            userInfo.put("DeviceInfo", getDeviceInformation());

            return userInfo;
        } catch (JSONException e) {
            throw new RuntimeException("Unable to encode request data: " + e.getMessage(), e);
        }
    }

    /**
     * Device information section of the registration data.
     * The OS type is taken from android.os.Build.SUPPORTED_ABIS on API level 21+,
     * otherwise from android.os.Build.CPU_ABI.
     *
     * @return the device information
     */
    private JSONObject getDeviceInformation() {
        JSONObject deviceInfo = new JSONObject();
        String osType = "";
        // SUPPORTED_ABIS is ordered by preference, so index 0 is the primary ABI, for example
        // arm64-v8a. CPU_ABI is used only below API 21, where SUPPORTED_ABIS does not exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            osType = android.os.Build.SUPPORTED_ABIS[0];
        } else {
            osType = android.os.Build.CPU_ABI;
        }
        try {
            // Apart from OSType, vendor and model, every value is a fixed constant, so every
            // device sends the same format, DRM provider, type and version strings.
            deviceInfo.put("FormatVersion", "1");
            deviceInfo.put("DeviceType", "ANDROID");
            deviceInfo.put("OSType", osType);
            deviceInfo.put("OSVersion", "");
            deviceInfo.put("DRMProvider", "Google");
            deviceInfo.put("DRMVersion", "v5.0.0-android");
            deviceInfo.put("DRMType", "Widevine");
            deviceInfo.put("DeviceVendor", android.os.Build.MANUFACTURER);
            deviceInfo.put("DeviceModel", android.os.Build.MODEL);

            return deviceInfo;
        } catch (JSONException e) {
            throw new RuntimeException("Unable to encode request data: " + e.getMessage(), e);
        }
    }

    /**
     * Create JSON request with token data, to be used during Multi DRM licence request.
     *
     * @param payload the key request data
     * @return The JSON body
     */
    private String getTokenDataJSON(byte[] payload) {
        JSONObject userInfo = new JSONObject();
        String payloadStr = null;

        try {
            // Only Payload and AuthToken are sent; the account and device registration fields are
            // left out of this variant.
            userInfo.put("Payload", new String(Base64.encode(payload, Base64.NO_WRAP)));
            userInfo.put("AuthToken", authToken);
            payloadStr = userInfo.toString();
        } catch (JSONException e) {
            throw new RuntimeException("Unable to encode request data: " + e.getMessage(), e);
        }
        return payloadStr;
    }


}
