/*
 * Shows a web form in a WebView, styled from a JSON stream passed in the launching Intent, and
 * feeds the page a screenshot, a screen token and meta data through injected JavaScript. onCreate
 * reads the url, stream and metaData extras, then either starts uploadScreenshot or runs
 * initWebView. initWebView themes the toolbar through the resolve colour helpers, exposes a
 * JsBridge to the page and loads the form URL. After the first page load, the WebViewClient
 * injects the screen token or starts the upload, whose response handler injects the image and the
 * returned token. Meta data follows every page load, and all scripts pass through evaluateScript.
 */
package com.oblanor.mopinionsdkweb;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import androidx.appcompat.app.AppCompatActivity;

import sdk.web.core.Colors;
import sdk.web.core.Drawables;
import sdk.web.core.Ids;
import sdk.web.core.JsBridge;
import sdk.web.core.Layouts;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class OblanorWeb extends AppCompatActivity {

    /**
     * Static, so every instance shares it. onCreate reads it, so it needs a value before the
     * activity starts for a screenshot to be sent; null and "" both count as no screenshot.
     */
    public static String screenshotBase64;
    public String formUrl;
    public String streamJson;
    public String metaData;
    public boolean hasToolbar = true;
    /**
     * When true and a screenshot exists, onCreate uploads the screenshot first, and the page-load
     * handler later only injects the token instead of uploading.
     */
    public boolean sendScreenshotFirst = false;
    public WebView webView;
    /**
     * initWebView appends this token to the form URL when it is non-empty. The page-load handler
     * injects it as a JS variable when sendScreenshotFirst is set.
     */
    public String screenToken = "";

    /**
     * Set after the first onPageFinished, so later page loads in the same view neither upload nor
     * inject the screenshot again.
     */
    private boolean screenshotHandled = false;
    /**
     * Created on the first upload, reused for any later ones, and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    public Oblanor logger = new Oblanor(this, "", true);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        this.formUrl = intent.getStringExtra("url");
        this.streamJson = intent.getStringExtra("stream");
        this.metaData = intent.getStringExtra("metaData");
        setContentView(Layouts.web);

        // upload the screenshot first, or open the web view right away
        if (this.screenshotBase64 != null && !this.screenshotBase64.equals("") && this.sendScreenshotFirst) {
            logger.logMessage("send screenshot first...");
            this.uploadScreenshot();
        } else {
            // This branch is also taken when sendScreenshotFirst is set but no screenshot exists.
            logger.logMessage("open web view...");
            this.initWebView();
        }
    }


    public void initWebView() {

        int apiLevel = Build.VERSION.SDK_INT;

        JSONObject oblanorStream;
        // A stream that is not valid JSON becomes an empty object, so every lookup below fails and
        // each setting keeps its "" default. With the theme and both colours empty, the helpers
        // take their default branches: a materialBlue header and colorDark for both title and
        // arrow.
        try {
            oblanorStream = new JSONObject(this.streamJson);
        } catch (JSONException e) {
            e.toString();
            oblanorStream = new JSONObject();
        }

        oblanorStream.toString();

        JSONObject streamProperties = new JSONObject();
        try {
            // If "properties" is missing, the empty object stays in place, the title lookup fails
            // as well, and the toolbar shows an empty title.
            streamProperties = oblanorStream.getJSONObject("properties");
        } catch (JSONException e) {
            e.toString();
        }

        String title = "";
        try {
            title = streamProperties.getString("title");
        } catch (JSONException e) {
            e.toString();
        }

        String theme = "";
        try {
            theme = oblanorStream.getString("theme");
        } catch (JSONException e) {
            e.toString();
        }

        JSONObject customTheme;
        try {
            customTheme = oblanorStream.getJSONObject("themeCustom");
        } catch (JSONException e) {
            e.toString();
            customTheme = new JSONObject();
        }

        String titleColor = "";
        try {
            titleColor = customTheme.getString("headerTextColor");
        } catch (JSONException e) {
            e.toString();
        }

        String headerBgColor = "";
        try {
            headerBgColor = customTheme.getString("headerBgColor");
        } catch (JSONException e) {
            e.toString();
        }

        // The toolbar replaces the action bar and hides the built-in title so that the web_title
        // TextView shows the form title instead. Its up arrow closes the activity.
        if (this.hasToolbar) {
            Toolbar toolbar = findViewById(Ids.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            // background
            int hbg;
            hbg = this.resolveHeaderBackground(theme, headerBgColor);
            toolbar.setBackgroundColor(hbg);

            // navigation color
            Drawable upArrow;

            // The getDrawable overload that takes a theme exists only from Lollipop, so older
            // levels use the one-argument form.
            if (apiLevel >= Build.VERSION_CODES.LOLLIPOP) {
                upArrow = getResources().getDrawable(Drawables.back, null);
            } else {
                upArrow = getResources().getDrawable(Drawables.back);
            }

            int navIconColor = resolveNavIconColor(theme, titleColor);
            upArrow.setColorFilter(navIconColor, PorterDuff.Mode.SRC_ATOP);

            getSupportActionBar().setHomeAsUpIndicator(upArrow);

            // title
            TextView textView = toolbar.findViewById(Ids.web_title);
            textView.setText(title);

            int titleColorInt;
            titleColorInt = this.resolveTitleColor(theme, titleColor);
            textView.setTextColor(titleColorInt);

            // on close
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }


        // web view
        webView = findViewById(Ids.webview);
        // JavaScript must stay enabled, because the bridge, the form and every injected script
        // depend on it.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);

        // WebView remote debugging is switched on only for debuggable builds running KitKat or
        // later.
        if (apiLevel >= Build.VERSION_CODES.KITKAT && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            webView.setWebContentsDebuggingEnabled(true);
        }

        // global form bridge var
        webView.addJavascriptInterface(new JsBridge(OblanorWeb.this), "OblanorSDK");


        // The token is appended with "&", which assumes formUrl already has a query string. For
        // example, "form?key=1" with token "ab" becomes "form?key=1&screenToken=ab".
        if (!this.screenToken.equals("")) {
            this.formUrl += "&screenToken=" + this.screenToken;
        }


        // log
        this.logger.logEvent("Form URL", this.formUrl);

        // handle web view events
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if( OblanorWeb.this.screenshotHandled ) {
                    // the screenshot was already handled on an earlier page load
                } else if( OblanorWeb.this.sendScreenshotFirst ) {
                    // the screenshot was sent before the page loaded, so only inject the screen token
                    OblanorWeb.this.injectScreenshot("", view, false, OblanorWeb.this.screenToken);

                } else {
                    // the screenshot has not been sent yet, so upload it now
                    OblanorWeb.this.uploadScreenshot();
                }
                // Set whichever branch ran, so only the first finished page triggers screenshot
                // handling. An upload started here completes later, asynchronously.
                OblanorWeb.this.screenshotHandled = true;

                // send meta data
                OblanorWeb.this.injectMetaData(false);

            }
        });


        // cleanup form session storage values
        this.evaluateScript("sessionStorage.clear();", false);

        // load the URL
        webView.loadUrl(this.formUrl);

    }


    public void evaluateScript(String script, final boolean showResult) {

        // Every script is logged before it runs, including the full base64 image that
        // injectScreenshot builds.
        this.logger.logEvent("JS", script);

        int apiLevel = Build.VERSION.SDK_INT;

        // parse to send data to JS variable
        if( apiLevel >= Build.VERSION_CODES.KITKAT ) {

            // From KitKat on, evaluateJavascript runs the script in the current page and hands its
            // result, as a JSON string, to the callback. The result appears as a toast only when
            // showResult is true.
            webView.evaluateJavascript(script, new ValueCallback<String>() {

                @Override
                public void onReceiveValue(String s) {
                    if( showResult) {
                        Toast.makeText(OblanorWeb.this, "" + s, Toast.LENGTH_SHORT).show();
                    }
                }

            });

        } else {

            // Older levels lack evaluateJavascript, so the script runs by loading a javascript:
            // URL, and its result cannot be read back.
            webView.loadUrl("javascript:" + script);

        }

    }


    public void injectMetaData(final boolean showResult) {

        this.logger.logEvent("meta data", this.metaData);

        // quote the meta data so it always forms a valid JS string literal
        String quotedMetaData = JSONObject.quote(String.valueOf(this.metaData));

        // Example: metaData {"a":1} is quoted to "{\"a\":1}", which yields var metaData =
        // JSON.parse("{\"a\":1}"); and the page rebuilds the object. A null metaData becomes the
        // text null, which JSON.parse turns into JS null. Text that is not valid JSON makes
        // JSON.parse throw in the page.
        this.evaluateScript(String.format("var metaData = JSON.parse(%s);", quotedMetaData), showResult);

    }


    /**
     * POSTs {"base64": <screenshot>} and then injects the screenshot along with the token from the
     * response. The request queue is created once and reused.
     */
    public void uploadScreenshot() {

        // Nothing is sent when the screenshot is null or "", and in that case this path injects no
        // token either.
        if (this.screenshotBase64 != null && !this.screenshotBase64.equals("")) {


            // setup request queue
            if (this.requestQueue == null) {
                this.requestQueue = Volley.newRequestQueue(this);
            }
            RequestQueue queue = this.requestQueue;

            // form a StringRequest
            final String url = "https://mjolnir.oblanor.com" + "/screen/mobile";

            this.logger.logEvent("Screenie URL", url);

            // build JSON body
            final JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("base64", OblanorWeb.this.screenshotBase64);
            } catch (JSONException e) {
                e.toString();
            }

            String jBody = jsonBody.toString();
            this.logger.logEvent("Screenie body", jBody);

            // A StringRequest normally sends form parameters as its body. Overriding
            // getBodyContentType and getBody below makes it POST the JSON text as UTF-8 instead.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,

                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            // on successful upload
                            OblanorWeb.this.logger.logEvent("Screenie POST ok", response);

                            // Two injections follow the parsing. injectScreenshot prefers a
                            // non-empty image, so the first call adds the image and ignores the
                            // token. The second call, with an empty image, is the one that sets
                            // screenToken.
                            JSONObject responseJson;
                            String token = "";

                            try {
                                responseJson = new JSONObject(response);
                                // get accepts any JSON type and toString turns it into text, so a
                                // numeric token 42 becomes "42". A body that is not JSON, or that
                                // lacks "token", leaves token as "", and the second injection then
                                // evaluates an empty script.
                                token = responseJson.get("token").toString();
                            } catch (JSONException e) {
                                e.toString();
                            }


                            // inject screenshot in base64 format
                            OblanorWeb.this.injectScreenshot(OblanorWeb.this.screenshotBase64, webView, false, token);
                            // pass the upload token on to the page
                            OblanorWeb.this.injectScreenshot("", webView, false, token);

                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Failures are only logged, so neither the image nor a token reaches
                            // the page.
                            OblanorWeb.this.logger.logEvent("Screenie POST error", error.toString());
                        }

                    }
            ) {
                @Override
                public String getBodyContentType() {
                    // Sent as the Content-Type header so the server reads the body as JSON.
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return jsonBody == null ? null : jsonBody.toString().getBytes(StandardCharsets.UTF_8);
                }
            };

            // add the request
            queue.add(stringRequest);



        } else {

            this.logger.logMessage("No screenshot needed...");

        }

    }


    public void injectScreenshot(String screenshotBase64, WebView webView, boolean debug, String screenToken) {

        String js = "";
        // The image takes priority: when screenshotBase64 is non-empty, the token is ignored, and
        // when both are "", an empty script is still evaluated. Both values pass through
        // JSONObject.quote, so quotes or backslashes cannot end the JS string early. A token "ab",
        // for example, yields var screenToken = "token:ab";.
        if( !screenshotBase64.equals("") ) {

            // puts a base64 image in the document
            js = "(function() { var img = document.createElement('img');img.setAttribute('src', " + JSONObject.quote("data:image/png;base64, " + screenshotBase64) + ");document.getElementsByTagName('body')[0].appendChild(img);})();";

        } else if( !screenToken.equals("") ) {


            js = "var screenToken = " + JSONObject.quote("token:" + screenToken) + ";";

        }

        this.evaluateScript(js, debug);

    }


    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so queued requests are not processed after the
        // activity is gone. The queue is null when no upload was ever started.
        if (this.requestQueue != null) {
            this.requestQueue.stop();
        }
        super.onDestroy();
    }


    /**
     * An explicit colour wins over the theme. Text that Color.parseColor cannot parse falls back
     * to the theme. SnowWhite and isLoading get the light colour, and every other theme
     * gets the dark one.
     */
    public int resolveTitleColor( String theme, String color ) {

        int tc;
        // Example: "#FF0000" is used as is, while "#GG0000" fails isParsableColor and falls
        // through to the theme, where "SnowWhite" gives colorLight.
        if( !color.equals("") && isParsableColor(color) ) {

            tc = Color.parseColor(color);

        } else {

            switch (theme) {
                case "MaterialBlue":
                    tc = getResources().getColor(Colors.colorDark);
                    break;
                case "PurpleRain":
                    tc = getResources().getColor(Colors.colorDark);
                    break;
                case "LeafyGreen":
                    tc = getResources().getColor(Colors.colorDark);
                    break;
                case "IndigoDream":
                    tc = getResources().getColor(Colors.colorDark);
                    break;
                case "Redtastic":
                    tc = getResources().getColor(Colors.colorDark);
                    break;
                case "PinkPanther":
                    tc = getResources().getColor(Colors.colorDark);
                    break;
                case "SnowWhite":
                    tc = getResources().getColor(Colors.colorLight);
                    break;
                case "isLoading":
                    tc = getResources().getColor(Colors.colorLight);
                    break;
                default:
                    tc = getResources().getColor(Colors.colorDark);
                    break;
            }

        }

        return tc;

    }


    public int resolveHeaderBackground( String theme, String color ) {

        int hbg;
        // Same precedence as resolveTitleColor. An empty colour with theme "PurpleRain" gives
        // Colors.purpleRain, and an unknown or empty theme gives materialBlue. SnowWhite gets a
        // colorDark background while its title and arrow get colorLight.
        if( !color.equals("") && isParsableColor(color) ) {

            hbg = Color.parseColor(color);

        } else {

            switch (theme) {
                case "MaterialBlue":
                    hbg = getResources().getColor(Colors.materialBlue);
                    break;
                case "PurpleRain":
                    hbg = getResources().getColor(Colors.purpleRain);
                    break;
                case "LeafyGreen":
                    hbg = getResources().getColor(Colors.leafyGreen);
                    break;
                case "IndigoDream":
                    hbg = getResources().getColor(Colors.indigoDream);
                    break;
                case "Redtastic":
                    hbg = getResources().getColor(Colors.redtastic);
                    break;
                case "PinkPanther":
                    hbg = getResources().getColor(Colors.pinkPanther);
                    break;
                case "SnowWhite":
                    hbg = getResources().getColor(Colors.colorDark);
                    break;
                case "isLoading":
                    hbg = getResources().getColor(Colors.loading);
                    break;
                default:
                    hbg = getResources().getColor(Colors.materialBlue);
                    break;
            }

        }

        return hbg;

    }


    public int resolveNavIconColor( String theme, String color ) {

        int nc;
        // Same precedence again, but only SnowWhite and isLoading differ from the colorDark
        // default. initWebView passes headerTextColor here as well, so the arrow matches the
        // title.
        if( !color.equals("") && isParsableColor(color) ) {

            nc = Color.parseColor(color);

        } else {

            switch (theme) {
                case "SnowWhite":
                    nc = getResources().getColor(Colors.colorLight);
                    break;
                case "isLoading":
                    nc = getResources().getColor(Colors.colorLight);
                    break;
                default:
                    nc = getResources().getColor(Colors.colorDark);
                    break;
            }

        }

        return nc;

    }


    /**
     * Validates by attempting the parse and catching IllegalArgumentException. Callers then parse
     * the same text a second time to get the value.
     */
    private static boolean isParsableColor(String color) {
        try {
            Color.parseColor(color);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }


    /**
     * Ends the activity the same way the toolbar's up arrow does.
     */
    public void closeActivity() {
        this.finish();
    }

}
