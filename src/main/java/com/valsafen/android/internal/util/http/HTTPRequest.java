/*
 * Describes one HTTP call (method, URL, headers), optionally built from JSON, and runs it over
 * HttpURLConnection. The expected order is open, then send and receive as needed, then
 * createResponse and close. Every step after open uses the connection that open stores; send
 * checks for it and throws IllegalStateException. On open, cookies held by the WebView
 * CookieManager for the URL are attached. HTTPS connections take their socket factory from
 * SSLContext.getSharedInstance when it returns a context.
 */
package com.valsafen.android.internal.util.http;

import android.webkit.CookieManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

public class HTTPRequest {
    private static final String TAG = "HTTPRequest";
    private static final int READ_TIMEOUT_IN_MS = 30000;

    private String method;
    private Map<String, String> headers;
    private URL url;
    private HttpURLConnection connection;

    /**
     * Expects a JSON object with string "method" and "url" and a "headers" object. A missing key
     * throws JSONException, and a bad URL throws MalformedURLException.
     */
    public static HTTPRequest parse(String json) throws JSONException, MalformedURLException {
        JSONObject obj = new JSONObject(json);
        return new HTTPRequest(obj.getString("method"), new URL(obj.getString("url")),
                parseHeaders(obj.getJSONObject("headers")));
    }

    /**
     * getString coerces non-string values, so a header value of 5 becomes "5". The keys iterator
     * is raw, hence the cast.
     */
    private static Map<String, String> parseHeaders(JSONObject obj) throws JSONException {
        Map<String, String> headers = new HashMap<>();

        Iterator iter = obj.keys();
        while (iter.hasNext()) {
            String key = (String)iter.next();
            headers.put(key, obj.getString(key));
        }

        return headers;
    }

    public HTTPRequest(String method, URL url, Map<String, String> headers) {
        this.method = method;
        this.url = url;
        this.headers = headers;
    }

    public String getMethod() {
        return method;
    }

    public URL getURL() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void open() throws IOException {
        connection = openConnection();

        connection.setRequestMethod(method);

        //add cookies to request
        if (CookieManager.getInstance().getCookie(url.toString()) != null) {
            // The cookie is set before the caller's headers. Those are added with
            // addRequestProperty, so a caller-supplied Cookie header is added alongside it rather
            // than replacing it.
            connection.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url.toString()));
        }

        for (Map.Entry<String, String> cur : headers.entrySet()) {
            connection.addRequestProperty(cur.getKey(), cur.getValue());
        }

        // All settings must come before connect, because HttpURLConnection rejects request
        // properties once connected.
        connection.setInstanceFollowRedirects(true);
        connection.connect();
    }

    private HttpURLConnection openConnection() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Caching is off so each call reaches the server; the read timeout is 30 seconds.
        connection.setUseCaches(false);
        connection.setReadTimeout(READ_TIMEOUT_IN_MS);

        // The cast in upgradeToHttps holds because an https URL opens an HttpsURLConnection.
        if (isHttps()) {
            return upgradeToHttps(connection);
        }

        return connection;
    }

    private HttpURLConnection upgradeToHttps(HttpURLConnection conn) {
        HttpsURLConnection connection = (HttpsURLConnection) conn;

        // With no shared context, the connection keeps its default socket factory.
        SSLContext context = SSLContext.getSharedInstance(null);
        if (context != null) {
            connection.setSSLSocketFactory(context.getSocketFactory());
        }

        // Delegates to the default verifier, which is looked up again on each verification.
        connection.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
            }
        });

        return connection;
    }

    public boolean isHttps() {
        return url.getProtocol().equals("https");
    }

    public int send(InputStream input) throws IOException {
        if (connection == null) {
            throw new IllegalStateException("Connection closed");
        }

        // Copies the whole input into the request body and returns the number of bytes written.
        return transfer(input, connection.getOutputStream());
    }

    public int receive(OutputStream output) throws IOException {
        // getResponseCode completes the request if needed. Only a 2xx body is copied; any other
        // status returns -1 without reading the body.
        if (connection.getResponseCode() >= 200 && connection.getResponseCode() < 300) {
            return transfer(connection.getInputStream(), output);
        }

        return -1;
    }

    /**
     * Copies in chunks of up to 8192 bytes until end of stream. For example, a 20000-byte input
     * might be read as 8192, 8192 and 3616, giving a total of 20000.
     */
    private int transfer(InputStream input, OutputStream output) throws IOException {
        int totalBytesTransferred = 0;
        byte data[] = new byte[8192];

        int read;
        while ((read = input.read(data)) != -1) {
            totalBytesTransferred += read;
            output.write(data, 0, read);
        }

        return totalBytesTransferred;
    }

    public void close() {
        connection.disconnect();
    }

    /**
     * Null data means no body was read, so the error stream's text becomes the body.
     */
    public HTTPResponse createResponse(String data) {
        HTTPResponse response;
        response =  new HTTPResponse(
                url.toString(),
                this,
                flattenHeaders(connection.getHeaderFields()),
                getResponseCode(),
                data != null ?  data : readErrorStream()
                );
        return response;
    }

    private int getResponseCode() {
        try {
            return connection.getResponseCode();
        } catch (IOException e) {
            // -1 stands for a status that could not be read.
            return -1;
        }
    }

    private String readErrorStream() {
        InputStream errorStream = connection.getErrorStream();
        // No error stream, as after a successful status, gives an empty string.
        if (errorStream == null) {
            return "";
        }
        BufferedReader br = new BufferedReader(new InputStreamReader(errorStream));
        StringBuilder sb = new StringBuilder();
        try {
            String output;
            // Every line, including the last, gets a trailing newline. A read error stops the loop
            // but keeps the text read so far.
            while ((output = br.readLine()) != null) {
                sb.append(output).append("\n");
            }
        }
        catch (Exception ignored) {

        }
        return sb.toString();
    }

    /**
     * Joins repeated header values with commas, so values "a" and "b" become "a,b". The status
     * line, which HttpURLConnection reports under a null key, is kept under null.
     */
    private Map<String, String> flattenHeaders(Map<String, List<String>> headerFields) {
        Map<String, String> result = new HashMap<>();

        for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
            StringBuilder values = new StringBuilder();

            for (String value : entry.getValue()) {
                if (values.length() != 0) {
                    values.append(',');
                }

                values.append(value);
            }

            result.put(entry.getKey(), values.toString());
        }

        return result;
    }
}
