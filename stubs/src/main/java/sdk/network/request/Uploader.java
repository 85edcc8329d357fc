/*
 * Stand-in for the feedback form SDK's network client, which no registry serves: it posts the
 * deployment request of an SDK key (event, session data, server-side mode) as JSON to the deployment
 * API and returns the answer's body. The address is the one the SDK passes, unless the system
 * property "stubs.deployment.url" points it at a local stand-in (stubs.FormServer). Not part of the
 * app.
 */
package sdk.network.request;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class Uploader {

    /** Returns the answer's body, or "" when the API cannot be reached or refuses the request. */
    public String requestDeployment(String sdkKey, Boolean serverSide, String eventName, String data,
                                    String serverUrl, Boolean verbose) {
        HttpURLConnection connection = null;
        try {
            JSONObject body = new JSONObject();
            body.put("key", sdkKey);
            body.put("event", eventName);
            body.put("server_side", Boolean.TRUE.equals(serverSide));
            body.put("verbose", Boolean.TRUE.equals(verbose));
            body.put("session", new JSONObject(data == null || data.isEmpty() ? "{}" : data));

            String address = System.getProperty("stubs.deployment.url", serverUrl);
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() / 100 != 2) return "";
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return "";
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
