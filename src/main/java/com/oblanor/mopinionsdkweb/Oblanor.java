/*
 * Decides whether to show a survey form for an application event, and then opens it. start()
 * either fetches deployment rules through DeploymentTask, which calls Uploader off the main thread
 * and returns the JSON to parseDeployment on the main thread, or goes straight to
 * evaluateTriggers. parseDeployment makes the first deployment row whose events contain eventName
 * the activeRule. evaluateTriggers then runs the cache, date, time, target and percentage checks
 * against that rule before openWebForm launches OblanorWeb. Per-rule triggered flags and dates
 * persist as private files under the context, and all state lives in public fields, so eventName
 * must be set before start for a rule to match.
 */
package com.oblanor.mopinionsdkweb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.network.request.Uploader;

/**
 * Although it extends Activity, every intent, file and screenshot call goes through the separate
 * context field, not through this instance.
 */
public class Oblanor extends Activity
{
    // set to false to turn off auto start with every class instantiation
    public Boolean autoStart = false;

    /**
     * When true, openWebForm takes the OblanorWeb path, which may capture a screenshot. When
     * false, it opens OblanorForm with no extras.
     */
    public Boolean snap = true;                 // enable or disable snap
    public boolean debugMode = false;           // debug flag, set through the constructor

    public boolean loaded = false;

    public String testUrl = "https://dev-tunnel.example";

    /**
     * Makes hasScreenshotField return true before it looks at the rule's fields.
     */
    public Boolean alwaysSnap = false;          // can be set to true to force screenshot every time
    /**
     * Passed unchanged as the last argument of Uploader.requestDeployment.
     */
    public Boolean verbose = false;             // passed on with the deployment request

    /**
     * Multiplies both bitmap sides before JPEG encoding, and the int cast truncates. For example,
     * 0.5 on a 1080 x 1920 capture gives 540 x 960.
     */
    public double SCREENSHOT_SCALE = 1.0;       // scale factor applied to the screenshot
    /**
     * Holds the most recent intent built by openFormActivity or openWebWithScreenshot.
     */
    public Intent currentIntent;

    /**
     * Compared with each deployment row's events and sent with every deployment request. setEvent
     * stores it with spaces replaced by underscores.
     */
    public String eventName = "";              // event name that is thrown from your application
    public String userAgent;                   // automatically registered userAgent

    /**
     * getScreenSize and captureScreenshot cast this to Activity, so for those calls it must be an
     * Activity.
     */
    public Context context;                     // must be passed in on class initialisation
    public String sdkKey;                       // must be passed in on class initialisation
    /**
     * Only onCreate fills this. Until then it stays empty, and the empty value is what gets sent
     * in sessionData and in the form intent.
     */
    public String screenSize = "";              // [width] x [height]

    /**
     * parseDeployment sets this when the server reports server_side. After that, evaluateTriggers
     * skips the local checks and asks the server again.
     */
    public Boolean serverSide = false;
    /**
     * Endpoint passed to Uploader for each deployment request.
     */
    public String serverUrl = "https://deployment-api.example";

    // json sent with the deployment request
    public JSONObject sessionData = new JSONObject();
    /**
     * The deployment row chosen by parseDeployment, read by every check. Until a row is chosen it
     * is an empty object, so each check falls back to its default for missing keys.
     */
    public JSONObject activeRule = new JSONObject();

    /**
     * A value of 1 makes start fetch from the API. parseDeployment sets 2 when switching to server
     * side, so later start calls evaluate the loaded rule directly.
     */
    public int deployMode = 1;

    // logging settings
    public String logTag = "Oblanor SDK";

    // trigger rules
    public ArrayList<String> ruleTriggers;

    /**
     * Taken from the chosen row's "stream" object and sent to OblanorWeb as a string extra. If a
     * row has no stream, the previous value is kept.
     */
    public JSONObject streamData = new JSONObject();
    /**
     * Serialised into the OblanorWeb intent under "metaData" next to the stream.
     */
    public JSONObject metaData = new JSONObject();

    public Oblanor() {}

    /**
     * A null context is only logged. Construction goes on and the null is stored.
     */
    public Oblanor(Context context, String sdk_key, boolean debugMode){
        this.debugMode = debugMode;
        // check context exists
        if (context == null){
            Oblanor.this.logError("Oblanor error", "Need context", true);
        }

        // initialise globals with passed variables
        this.context = context;
        this.sdkKey = sdk_key;

        // autoStart and serverSide both default to false, so by default nothing starts here and
        // the caller must call start or setEvent.
        if (autoStart && !serverSide) start();
    }

    /**
     * Same as the three-argument constructor, with debugMode left at false.
     */
    public Oblanor(Context context, String sdk_key){

        // check context exists
        if (context == null){
            Oblanor.this.logError("Oblanor error", "Need context", true);
        }

        // initialise globals with passed variables
        this.context = context;
        this.sdkKey = sdk_key;

        if (autoStart && !serverSide) start();
    }

    /* START FUNCTIONS */

    // start method needs to be run if checking existing trigger events (e.g. exit, scroll)
    public final void start()
    {
        // collect userAgent
        userAgent = System.getProperty("http.agent");
        // userAgent comes from the http.agent system property. DeploymentTask later copies it into
        // sessionData.
        Oblanor.this.logEvent("user agent", userAgent);

        Oblanor.this.logEvent("screen size", screenSize);

        // find rules, then check triggers
        if (serverSide || deployMode != 1) {
            // Once server side has been reported, or deployMode is no longer 1, the rule already
            // loaded is reused without a request. Otherwise evaluateTriggers runs later, from
            // parseDeployment, after the response arrives.
            Oblanor.this.logEvent("existing", "triggers");
            evaluateTriggers();
        } else {
            Oblanor.this.logEvent("check", "API");
            fetchDeployment();
        }
    }

    public void setEvent(String name)
    {
        eventName = name;
        // Rule events must use the underscored form. For example, "added to cart" becomes
        // "added_to_cart". A null name throws here.
        eventName = eventName.replace(" ", "_");
        // Every setEvent runs a full start, which may send a new deployment request.
        start();

    }

    public final void fetchDeployment()
    {
        // Each call sends a new request from a fresh task. The response reaches parseDeployment
        // through onPostExecute on the main thread.
        new DeploymentTask().execute(sdkKey);
    }

    // handle triggered form
    public final void openWebForm()
    {
        // If the screenshot path throws, it is tried once more with log set to false. An exception
        // from that second try is not caught here.
        if (snap) {
            try {
                openWebWithScreenshot(true);
            } catch (Exception e) {
                Oblanor.this.logError("error loading webform with screenshot", e.toString(), true);
                // do again with log asking for failed screenshot
                openWebWithScreenshot(false);
            }
        } else {
            // show screen (native form) immediately
            openFormActivity();
        }
    }

    /**
     * Launches the native form through the context with a bare intent carrying no extras.
     */
    public final void openFormActivity()
    {
        // build intent with data
        currentIntent = new Intent(context, OblanorForm.class);
        // show form
        Oblanor.this.context.startActivity(currentIntent);
    }

    public final void openWebWithScreenshot(boolean log)
    {
        String formKey = "";
        // A missing formKey or domain leaves an empty string, and the URL below is still built and
        // opened.
        try			  	{ formKey = activeRule.getString("formKey"); } catch (JSONException e) {  }

        String domain = "";
        try				{ domain = activeRule.getString("domain"); } catch (JSONException e) {  }
        // check if screenshot field is active
        if (hasScreenshotField()) {
            Oblanor.this.logEvent("Screenshot", "active");
            try {
                // The screenshot is handed to OblanorWeb through a static field, not the intent.
                // Every path assigns it, so a screenshot from an earlier form is never reused.
                OblanorWeb.screenshotBase64 = captureScreenshot();
            } catch (Exception e) {
                Oblanor.this.logError("screenshot error", e.toString(), true);
                OblanorWeb.screenshotBase64 = "";
            }
        } else {
            // do straight away without screenshot
            Oblanor.this.logEvent("Screenshot", "not active");
            OblanorWeb.screenshotBase64 = "";

        }
        String urlS = "https://" + domain + "/survey/public/webview?key=" + formKey;
        currentIntent = new Intent(context, OblanorWeb.class);
        currentIntent.putExtra("url", urlS);
        currentIntent.putExtra("screenSize", screenSize);
        // The log flag controls only this size message. The retry from openWebForm passes false.
        if (log) Oblanor.this.logMessage("screenshot size in bytes: " + OblanorWeb.screenshotBase64.getBytes().length);
        currentIntent.putExtra("stream", streamData.toString());
        currentIntent.putExtra("metaData", metaData.toString());
        // Started through the stored context rather than through this activity.
        context.startActivity(currentIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // getScreenSize measures through the context field, so that field must already hold an
        // Activity when this runs.
        super.onCreate(savedInstanceState);

        // calculate screenSize
        screenSize = getScreenSize();
    }

    /**
     * Overridden with an empty body and no super call, so no instance state is written to
     * outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {}

    /* END START FUNCTIONS */

    /* TRIGGER FUNCTIONS */

    // check rule triggers are still active and match passed in event
    public final void evaluateTriggers()
    {

        // Conditions short-circuit left to right. passesPercentage runs last and, for proactive
        // rules, saves the triggered flag and date before its random draw. A rule that reaches it
        // is therefore held back for its session even when the draw fails. In client mode, failing
        // any check simply shows nothing.
        if (!serverSide && (ruleTriggers != null && ruleTriggers.contains(eventName)
                && isCacheOk() && checkDate() && checkTime() && checkTarget() && passesPercentage()))
        {
            openWebForm();
            return;
        }

        // server side needs to carry on
        if (serverSide && (eventName != null)) {
            // In server side mode the local checks are skipped. The current rule's triggered flag
            // is added to sessionData, and a new request is sent whose "execute" value decides
            // whether the form opens.
            saveTriggered();
            fetchDeployment();
        }

    }

    // return percentage from JSON (alternative)
    public final Boolean passesPercentage()
    {
        String trigger = "";
        int percentage = 0;
        // get trigger type
        try			  		{ trigger = activeRule.getString("trigger"); } catch (JSONException e) { Oblanor.this.logError("random", "error getting trigger", true); return true; }
        // A rule with no trigger has already returned true above. A trigger other than proactive
        // also passes, without a draw.
        if (trigger.equals("proactive"))
        {
            // Runs before percentage is read, so a proactive rule missing percentage is still
            // marked triggered and passes.
            setTriggered(true);
            // get percentage if proactive
            try			    { percentage = activeRule.getInt("percentage"); } catch (JSONException e) { Oblanor.this.logError("random", "error getting percentage", true); return true; }
            // generate random number
            // The rule passes when a draw in 1..100 is at most percentage. For example, 25 passes
            // 1 in 4 draws and 60 passes 3 in 5. A percentage of 100 or more always passes.
            int rnd = randomInRange(1, 100);
            Oblanor.this.logEvent("random", "percentage -> " + Integer.toString(percentage) + ", rnd -> " + Integer.toString(rnd));
            if (rnd <= percentage) {
                return true;
            }
            else return false;
        }
        Oblanor.this.logEvent("random", "trigger not proactive");
        return true;
    }

    /**
     * Both ends are inclusive. nextInt(max - min + 1) yields 0..max-min, then min is added, so
     * randomInRange(1, 100) yields 1..100. If max is below min, the bound is not positive and
     * nextInt throws. A new Random is created on every call.
     */
    public int randomInRange(int min, int max) {
        Random r = new Random();
        return r.nextInt((max - min) + 1) + min;
    }

    /* END TRIGGER FUNCTIONS */

    /* SESSION FUNCTIONS */

    // return rule_id as string
    public final String getRuleId()
    {
        // A rule without rule_id yields an empty id, so its cache keys become "triggered_" and
        // "triggered__date", shared by every such rule.
        String ruleId = "";
        try		{ ruleId = activeRule.getString("rule_id"); }
        catch (JSONException e) { }
        return ruleId;
    }

    // return true if cache is ok (either turned off or passive) for existing forms
    public final boolean isCacheOk()
    {
        String rule_id = getRuleId();
        Oblanor.this.logEvent("rule id", rule_id);

        String trigger = "";
        Oblanor.this.logEvent("trigger", trigger);

        // A missing trigger fails the cache check and blocks the form. Passive rules always pass,
        // and proactive rules pass when not yet flagged or when their session has expired.
        try		  		{ trigger = activeRule.getString("trigger"); } catch (JSONException e) { Oblanor.this.logError("error parsing rule JSON", "no trigger found", true); return false; }
        Oblanor.this.logEvent("trigger", trigger);
        // return true if passive trigger
        if (trigger.equals("passive"))
        {
            Oblanor.this.logEvent("cache OK", "passive");
            return true;
        }
        // return true if proactive, triggered flag is false, or session has expired
        if (trigger.equals("proactive") && (!readFlag("triggered_" + rule_id) || isSessionExpired("triggered_" + rule_id)))
        {
            // A flag file that was never written reads as an empty string, and Boolean.valueOf
            // gives false, so a proactive rule never shown before passes here.
            Oblanor.this.logEvent("cache OK", "proactive");
            return true;
        }

        // Reached for a proactive rule already shown within its session, or for any trigger value
        // other than passive or proactive.
        Oblanor.this.logEvent("cache NOT OK!", "cache NOT OK!");
        return false;
    }

    public final Boolean isSessionExpired(String name)
    {
        // If the date file is missing or unreadable, readDate returns the current time. Days then
        // come out as 0, which counts as not expired unless session is 0 or less.
        Calendar savedDate = readDate(name);
        Calendar today = Calendar.getInstance();

        // clear time
        savedDate.set(Calendar.HOUR_OF_DAY, 0);
        savedDate.set(Calendar.MINUTE, 0);
        savedDate.set(Calendar.SECOND, 0);

        // Both calendars are moved to midnight so the difference counts calendar days. For
        // example, saved two days ago at 23:00 with now at 08:00 gives 2, while the raw 33 hours
        // would divide to 1.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);

        // time difference
        int days = 0;
        try {
            long diff = today.getTimeInMillis() - savedDate.getTimeInMillis();
            long millisecondsPerDay = 24 * 60 * 60 * 1000;
            long daysLong = diff / millisecondsPerDay;
            // From API 24 Math.toIntExact checks the range; below that, the upper 32 bits are
            // checked by hand. Either overflow is caught and days becomes Integer.MAX_VALUE, which
            // always reaches session and counts as expired.
            if(Build.VERSION.SDK_INT >= 24)
                days = Math.toIntExact(daysLong);
            else
            {
                if((daysLong & 0xffffffff00000000L) == 0)
                    days = (int) daysLong;
                else
                    throw new ArithmeticException("Day's value too large");
            }
        }
        catch (ArithmeticException e){
            Oblanor.this.logEvent("Session days calculation error",e.getMessage());
            days = Integer.MAX_VALUE;
        }

        // get session
        int session = 30;
        // Defaults to 30 days when the rule has no session value.
        try			{ session = activeRule.getInt("session"); }
        catch (JSONException e) { Oblanor.this.logError("session", "no session, set to " + Integer.toString(session), true); }

        Oblanor.this.logEvent("session date", savedDate.toString());
        Oblanor.this.logEvent("today", today.toString());
        Oblanor.this.logEvent("days", Integer.toString(days));
        Oblanor.this.logEvent("session", Integer.toString(session));

        // if days are greater than session, return save
        if (days >= session) {
            // Expiry is reached when whole days reach session. With session 30, a flag saved 30
            // days ago expires, while one saved 29 days ago does not.
            Oblanor.this.logError("session", "session expired, show again", true);
            return true;
        } else {
            Oblanor.this.logError("session", "still in same session, don't show", true);
            return false;
        }
    }

    // check rule for screenshot
    public final Boolean hasScreenshotField()
    {
        if (alwaysSnap) return true;

        int field_type;
        try
        {
            // The scan stops at the first field of type 17. A missing fields array, or a row
            // without an int type, ends the scan in the catch and returns false, even if a later
            // row has type 17.
            JSONArray fields = activeRule.getJSONArray("fields");
            for (int a = 0; a < fields.length(); a++)
            {
                JSONObject row = fields.getJSONObject(a);
                field_type = row.getInt("type");
                Oblanor.this.logEvent("field type", Integer.toString(field_type));
                if (field_type == 17) return true;
            }
        }
        catch (JSONException e) { Oblanor.this.logError("error", "deployment JSON in screenshot", true); }
        return false;
    }

    /* COOKIE FUNCTIONS */

    // read cache triggered flag
    public final Boolean readFlag(String name)
    {
        // Only "true", in any letter case, gives true. A missing file, read as an empty string,
        // gives false.
        String output = readCache(name);
        return Boolean.valueOf(output);
    }

    // save cache flag
    public final void saveFlag(String name, Boolean flag)
    {
        // Stored as the text "true" or "false" in a file named by the key.
        writeCache(name, String.valueOf(flag));
    }

    // save date stamp
    public final void saveDate(String name)
    {
        // date only
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date resultdate = Calendar.getInstance().getTime();
        // The date is stored without a time, for example under "triggered_42_date" when name is
        // "triggered_42". readDate reads it back with the same pattern and suffix.
        String strDate = sdf.format(resultdate);
        Oblanor.this.logEvent("date cookie set", name + "_date: " + strDate);
        // save date
        writeCache(name + "_date", strDate);
    }

    // read date stamp and parse to Calendar
    public final Calendar readDate(String name)
    {
        // load saved date as string and parse into Calendar
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        // An empty or unparsable value leaves date at the current time, so a missing stamp counts
        // as today.
        String strDate = readCache(name + "_date");
        try {
            date = sdf.parse(strDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // return saved date
        return calendar;
    }

    // set triggered flag for rule
    public final void setTriggered(boolean flag)
    {
        // find out what the trigger type is, save flag accordingly
        String trigger = "";

        // A rule without trigger, or with any trigger other than proactive, stores nothing.
        try			{ trigger = activeRule.getString("trigger"); }
        catch (JSONException e) { Oblanor.this.logEvent("error parsing JSON", "trigger in setTriggered(): > " + e.toString() + ",  mrule: " + activeRule.toString()); return; }

        if (trigger.equals("proactive"))
        {
            // The flag and date stamp are keyed by rule id. Passing false deletes the date file so
            // a stale stamp cannot decide expiry.
            String ruleId = getRuleId();
            // save flag
            saveFlag("triggered_" + ruleId, flag);

            // if true, also save date stamp, else delete
            if (flag) saveDate("triggered_" + ruleId);
            else deleteCache("triggered_" + ruleId + "_date");
        }
    }

    // save session name and value to cache
    public final void writeCache(String name, String value)
    {
        Oblanor.this.logEvent("save cache", "key: " + name + ", value: " + value);

        try
        {
            // Each key is a separate private file in the app's files directory, replaced whole on
            // each write. Failures, including a null context, are only logged, and the caller is
            // not told.
            FileOutputStream fos = context.openFileOutput(name, Context.MODE_PRIVATE);
            fos.write(value.getBytes());
            fos.close();
            Oblanor.this.logEvent("cache saved", "key: " + name + ", value: " + value);
        }
        catch (FileNotFoundException e) { Oblanor.this.logError("cache saveerror", "file not found", true); }
        catch (IOException e) { Oblanor.this.logError("cache save error", "IO error", true); }
        catch (NullPointerException e) { Oblanor.this.logError("cache save error", "null pointer exception", true); }
    }

    // read session data from cache
    public final String readCache(String name)
    {
        StringBuilder buf 		= new StringBuilder();

        try
        {
            // Lines are joined with no separator. A missing file, IO failure or null context
            // returns an empty string, which readFlag treats as false and readDate as today.
            FileInputStream inputStream = context.openFileInput(name);
            InputStreamReader isr = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(isr);

            String line;

            while ((line = reader.readLine()) != null)
            {
                buf.append(line);
            }
            // Closing the reader wrapper also closes the underlying file stream.
            isr.close();
            return buf.toString();
        }
        catch (FileNotFoundException e)
        {
            Oblanor.this.logError("cache read error", "file not found", true);
            return "";
        }
        catch (IOException e)
        {
            Oblanor.this.logError("cache read error", "IO error", true);
            return "";
        }
        catch (NullPointerException e)
        {
            Oblanor.this.logError("cache read error", "null pointer exception", true);
            return "";
        }
    }

    // delete local cache
    public final boolean deleteCache(String name)
    {
        // getFilesDir is the directory openFileOutput writes to, so these names match writeCache's
        // keys. Returns false when no such file exists.
        File dir = context.getFilesDir();
        File file = new File(dir, name);
        return file.delete();
    }

    /* END COOKIE FUNCTIONS */

    /* OTHER HELPER FUNCTIONS */

    // parse date from json
    public final Calendar parseDate(String dateString){
        // Expects day, month and year separated by slashes. An unparsable string falls back to the
        // current moment, so that bound compares as today.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        try {
            date = formatter.parse(dateString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    // parse time from json
    public final Calendar parseTime(String dateString){
        // A parsed "HH:mm" string carries the epoch date, so callers move it to today with
        // setToToday. A bad string falls back to the current moment.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date date = new Date();
        try {
            date = formatter.parse(dateString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    // set date to noon so we don't have to worry about time difference
    public final Calendar setNoon(Calendar cal)
    {
        // Changes the passed calendar in place and returns the same object. Milliseconds are left
        // as they were.
        cal.set(Calendar.HOUR_OF_DAY, 12);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // return new cal
        return cal;
    }

    // set date to today (so we don't worry about time)
    public final Calendar setToToday(Calendar cal)
    {
        // Copies today's year, month and day into the calendar and keeps its hour and minute, so
        // only time of day differs in later comparisons. The argument is changed in place.
        Calendar today = Calendar.getInstance();
        cal.set(Calendar.YEAR, today.get(Calendar.YEAR));
        cal.set(Calendar.MONTH, today.get(Calendar.MONTH));
        cal.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DATE));
        return cal;
    }

    // return screen size as string ( [width] x [height] )
    public final String getScreenSize()
    {
        // Returns pixels as "width x height", for example "1080 x 1920". This throws unless
        // context is an Activity.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        return Integer.toString(width) + " x " + Integer.toString(height);
    }

    // check trigger date restrictions
    public final boolean checkDate()
    {
        // check for trigger
        String trigger = "";
        // A missing trigger reads as empty and passes. A proactive rule with no date object, or
        // missing any of date, date2 or operator, also passes, even when the operator uses only
        // the first date.
        try			    { trigger = activeRule.getString("trigger"); } catch (JSONException e) { }
        if (!trigger.equals("proactive"))
        {
            Oblanor.this.logEvent("check date", "yes, trigger is not proactive");
            return true;
        }
        // get date object
        JSONObject dateObj = new JSONObject();
        try				{ dateObj = activeRule.getJSONObject("date"); } catch (JSONException e) { return true; }

        // parse dates into Calendar objects
        String str1 = "";
        try			    { str1 = dateObj.getString("date"); } catch (JSONException e) { return true; }
        Calendar cal1 = parseDate(str1);

        String str2 = "";
        try				{ str2 = dateObj.getString("date2"); } catch (JSONException e) { return true; }
        Calendar cal2 = parseDate(str2);

        // operator
        String operator = "";
        try				{ operator = dateObj.getString("operator"); } catch (JSONException e) { return true; }

        // flatten date to noon so we don't have to worry about time difference
        cal1 = setNoon(cal1);
        cal2 = setNoon(cal2);
        Calendar now = Calendar.getInstance();
        now = setNoon(now);

        // differences from now
        long diff1 = now.getTimeInMillis() - cal1.getTimeInMillis();
        long diff3 = diff1 / (1000 * 60 * 60 * 24);
        long diff2 = cal2.getTimeInMillis() - now.getTimeInMillis();

        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dayString1 = sdf.format(cal1.getTime());
        String dayString2 = sdf.format(cal2.getTime());
        String nowString = sdf.format(now.getTime());

        // All three calendars sit at noon. "later" and "earlier" are strict, so the first date
        // itself fails both. "exactly" compares minute strings, so it matches on the same day.
        // "between" excludes both end days. An unknown operator passes.
        if (operator.equals("later"))
        {
            if (diff1 > 0) {
                Oblanor.this.logEvent("check date", "yes, " + nowString + " is later than " + dayString1);
                return true;
            }
            else {
                Oblanor.this.logEvent("check date", "no, " + nowString + " is not later than " + dayString1);
                return false;
            }
        }
        else if (operator.equals("earlier"))
        {
            if (diff1 < 0) {
                Oblanor.this.logEvent("check date", "yes, " + nowString + " is earlier than " + dayString1);
                return true;
            }
            else {
                Oblanor.this.logEvent("check date", "no, " + nowString + " is not earlier than " + dayString1);
                return false;
            }
        }
        else if (operator.equals("exactly"))
        {
            if (nowString.equals(dayString1)) {
                Oblanor.this.logEvent("check date", "yes, " + nowString + " is exactly " + dayString1);
                return true;
            }
            else {
                Oblanor.this.logEvent("check date", "no, " + nowString + " is not exactly " + dayString1);
                return false;
            }
        }
        else if (operator.equals("between"))
        {
            if (diff1 > 0 && diff2 > 0) {
                Oblanor.this.logEvent("check date", "yes, " + nowString + " is between " + dayString1 + " and " + dayString2);
                return true;
            }
            else {
                Oblanor.this.logEvent("check date", "no, " + nowString + " is not between " + dayString1 + " and " + dayString2);
                return false;
            }
        }
        return true;
    }

    // check trigger time restrictions
    public final boolean checkTime()
    {
        // check for trigger
        String trigger = "";
        try			    { trigger = activeRule.getString("trigger"); } catch (JSONException e) { }
        if (!trigger.equals("proactive"))
        {
            Oblanor.this.logEvent("check time", "yes, trigger is not proactive");
            return true;
        }
        // get time object
        JSONObject timeObj = new JSONObject();
        try				{ timeObj = activeRule.getJSONObject("clock"); } catch (JSONException e) { return true; }

        // parse times into Calendar objects
        String str1 = "";
        // Reads the rule's clock object. Missing time, time2 or operator disables the time
        // restriction entirely.
        try			    { str1 = timeObj.getString("time"); } catch (JSONException e) { return true; }
        Calendar cal1 = parseTime(str1);

        String str2 = "";
        try				{ str2 = timeObj.getString("time2"); } catch (JSONException e) { return true; }
        Calendar cal2 = parseTime(str2);

        // operator
        String operator = "";
        try				{ operator = timeObj.getString("operator"); } catch (JSONException e) { return true; }

        // set all times to today so we don't worry about date
        cal1 = setToToday(cal1);
        cal2 = setToToday(cal2);
        Calendar now = Calendar.getInstance();
        now = setToToday(now);

        // diff with today
        long diff1 = now.getTimeInMillis() - cal1.getTimeInMillis();
        long diff2 = cal2.getTimeInMillis() - now.getTimeInMillis();

        Oblanor.this.logEvent("diff", Long.toString(diff1));
        Oblanor.this.logEvent("diff 2", Long.toString(diff2));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String timeString1 = sdf.format(cal1.getTime());
        String timeString2 = sdf.format(cal2.getTime());
        String nowString   = sdf.format(now.getTime());

        if (operator.equals("later"))
        {
            if (diff1 > 0) {
                Oblanor.this.logEvent("check time", "yes, " + nowString + " is later than " + timeString1);
                return true;
            }
            else {
                Oblanor.this.logEvent("check time", "no, " + nowString + " is not later than " + timeString1);
                return false;
            }
        }
        else if (operator.equals("earlier"))
        {
            if (diff1 < 0) {
                Oblanor.this.logEvent("check time", "yes, " + nowString + " is earlier than " + timeString1);
                return true;
            }
            else {
                Oblanor.this.logEvent("check time", "no, " + nowString + " is not earlier than " + timeString1);
                return false;
            }
        }
        else if (operator.equals("exactly"))
        {
            if (nowString.equals(timeString1)) {
                Oblanor.this.logEvent("check time", "yes, " + nowString + " is exactly " + timeString1);
                return true;
            }
            else {
                Oblanor.this.logEvent("check time", "no, " + nowString + " is not exactly " + timeString1);
                return false;
            }
        }
        else if (operator.equals("between"))
        {
            // The window is exclusive at both ends, but now carries seconds. Between 09:00 and
            // 17:00 therefore passes from 09:00:00.001 until 16:59:59.999, while "exactly" 09:00
            // matches for the whole minute.
            if (diff1 > 0 && diff2 > 0) {
                Oblanor.this.logEvent("check time", "yes, " + nowString + " is between " + timeString1 + " and " + timeString2);
                return true;
            }
            else {
                Oblanor.this.logEvent("check time", "no, " + nowString + " is not between " + timeString1 + " and " + timeString2);
                return false;
            }
        }
        return true;

    }

    // returns JSON with "name" and "version" keys
    public final JSONObject getPlatformInfo()
    {
        // As built here, this always returns name "android" and version 0. checkTarget compares
        // that version against the rule's version list.
        String platformName = "";
        int sdkVer = 0;

        // platform name
        try {
            platformName = "android";
        } catch (Exception e) {
            e.printStackTrace();
        }

        // create json
        JSONObject obj = new JSONObject();
        try { obj.put("name", platformName); } catch (JSONException e) { logFailure("error getting version name", true); }
        try { obj.put("version", sdkVer); } catch (JSONException e) { logFailure("error getting version number", true); }

        return obj;
    }

    // checks for correct versions
    public final boolean isVersionAllowed(JSONArray versions, int currentVersion)
    {
        // An exact integer match is required. Entries that are not ints are logged and skipped,
        // and an empty array returns false.
        logMessage("versions allowed: " + versions.toString());
        logMessage("current version: " + Integer.toString(currentVersion));

        // loop through version options and if found return true
        for (int a = 0; a < versions.length(); a++)
        {
            try
            {
                int version = versions.getInt(a);
                // found version, return true
                if (version == currentVersion) {
                    logMessage("yes, version allowed");
                    return true;
                }
            } catch (JSONException e) { logFailure("error finding version", true); }

        }
        // return false unless true found above
        logMessage("no, version not allowed");
        return false;
    }

    // check target restrictions
    public final boolean checkTarget()
    {
        // check for trigger
        String trigger = "";
        try			    { trigger = activeRule.getString("trigger"); } catch (JSONException e) { }
        if (!trigger.equals("proactive"))
        {
            Oblanor.this.logEvent("check target", "yes, trigger is not proactive");
            return true;
        }
        // The version checked below is the one built by getPlatformInfo.
        JSONObject platformObj = getPlatformInfo();
        // get version number
        int version = 0;
        try				{ version = platformObj.getInt("version"); } catch (JSONException e) { logFailure("error getting system version", true); return true; }

        // get target array
        JSONArray target = new JSONArray();
        try { target = activeRule.getJSONArray("target"); }
        catch (JSONException e) { logMessage("No target found in deployment"); return true; }

        // Only the first target object is examined. An empty target array passes.
        if (target.length() > 0)
        {
            JSONObject obj = new JSONObject();
            try { obj = target.getJSONObject(0); } catch (JSONException e) { logMessage("No object found in target"); return true; }

            String name = "";
            try			{ name = obj.getString("os"); } catch (JSONException e) { logMessage("No OS found in target"); return true; }
            // The comparison is exact and case-sensitive. Any other os value rejects the rule.
            if (!name.equals("android")) {
                logMessage("Android is not in target");
                return false;
            }
            else logMessage("yes, Android is allowed");

            // check version

            JSONArray versions = new JSONArray();
            try				{
                versions = obj.getJSONArray("version");
                logMessage("checking version");
                // A target with an os of "android" but no version array passes. Otherwise, the
                // result is the version-list match.
                return isVersionAllowed(versions, version);
            }
            catch (JSONException e) { logMessage("no version required"); return true; }

        }

        logMessage("no OS specified");
        return true;
    }

    /* API FUNCTIONS */

    public final void parseDeployment(String jsonString)
    {
        logEvent("jsonString", jsonString);
        // parse json from server
        int code = 201;
        Boolean server_side;

        try {
            JSONObject deployment = new JSONObject(jsonString);
            try {
                code = deployment.getInt("code");
            }
            catch (JSONException e) {  }
            try {
                // A response without server_side counts as client side.
                server_side = deployment.getBoolean("server_side");
            } catch (JSONException e) {
                server_side = false;
            }
            if (code == 200) {
                logEvent("deployment code", "OK!");
                // server side
                if (!serverSide && server_side) {
                    logEvent("server side", "YES");
                    this.serverSide = server_side;
                    // Setting deployMode to 2 makes later start calls skip the first fetch.
                    // evaluateTriggers then records the flag and requests again with serverSide
                    // true.
                    deployMode = 2;
                    evaluateTriggers();
                    return;
                } else {
                    logEvent("server side", "NO");
                    // client side
                    // saves deploys as array
                    JSONArray deploys = deployment.getJSONArray("deployment");
                    // temp events for set
                    ArrayList<String> allEvents = new ArrayList<String>();
                    // Cleared before the scan. If no row matches, evaluateTriggers finds no
                    // trigger, although activeRule and streamData keep their earlier values.
                    ruleTriggers = new ArrayList<String>();

                    // set up variables
                    JSONArray eventsJSON 	= new JSONArray();
                    String event;
                    JSONObject row;

                    // parse and find rule that matches
                    Boolean foundRule = false;
                    for (int a = 0; a < deploys.length(); a++)
                    {
                        // get row
                        row = deploys.getJSONObject(a);
                        // save events
                        eventsJSON = row.getJSONArray("events");
                        ArrayList <String> matches = new ArrayList<String>();
                        for (int b = 0; b < eventsJSON.length(); b++)
                        {
                            event = eventsJSON.getString(b);
                            allEvents.add(event);
                            matches.add(event);
                        }
                        // save current match to existing form rules
                        if (foundRule == false && matches.contains(eventName))
                        {
                            // Only the first matching row is kept. For example, rows with events
                            // [a, b] and [b] and eventName b select the first row.
                            activeRule = row;
                            ruleTriggers = matches;
                            // save stream details
                            try				{ streamData = row.getJSONObject("stream"); }
                            catch (JSONException e) { logError("error parsing API stream", e.toString(), true); }
                            foundRule = true;
                        }
                    }
                    try {
                        logEvent("active rule", activeRule.toString());
                        logEvent("rule triggers", ruleTriggers.toString());
                    } catch (NullPointerException e) {
                        logEvent("error", "getting rules or triggers");
                    }
                    // server side wait
                    if (serverSide) {
                        // check if execute is true
                        Boolean execute = false;
                        // A missing execute value throws to the outer catch. When it is true, the
                        // form opens without any local check.
                        execute = deployment.getBoolean("execute");
                        if (execute) {
                            openWebForm();
                        }
                        return;
                    }
                    // Client side: the matched rule now goes through the local checks.
                    evaluateTriggers();
                }
            }
            else {
                // Any code other than 200 leaves the state as it is and shows nothing.
                logEvent("deployment code", "no 200...");
                return;
            }
        } catch (JSONException e) { logError("error parsing JSON", "error", true); return; }

    }

    // retrieve deployment from API
    public class DeploymentTask extends AsyncTask<String, Void, String>
    {
        @Override
        public String doInBackground(String... params)
        {
            // Runs off the main thread. userAgent and screenSize are written into the shared
            // sessionData, which may also hold triggered flags added by saveTriggered.
            String sdkKey = params[0];
            // add user agent and screen size to data
            try { Oblanor.this.sessionData.put("userAgent", userAgent); } catch (JSONException e) { e.printStackTrace(); }
            try { Oblanor.this.sessionData.put("screenSize", screenSize); } catch (JSONException e) { e.printStackTrace(); }
            String data = Oblanor.this.sessionData.toString();
            // new request
            Uploader uploader = new Uploader();
            return uploader.requestDeployment(sdkKey, serverSide, eventName, data, serverUrl, verbose);

        }
        @Override
        public void onPostExecute(String result) {
            // Runs on the main thread, so parseDeployment can start form activities.
            Oblanor.deliverResponse(Oblanor.this, result);
        }
    }

    public static void deliverResponse(Oblanor oblanor, String result) {
        // Bridges the task result to the instance's parser.
        oblanor.parseDeployment(result);
    }

    /* SCREENSHOT FUNCTIONS */

    // capture screenshot
    public final String captureScreenshot()
    {
        // this.context must be an Activity. The whole decor view is captured through its drawing
        // cache.
        View rootView = ((Activity)this.context).getWindow().getDecorView().getRootView();
        rootView.setDrawingCacheEnabled(true);
        // The cache bitmap is copied before the cache is disabled, because disabling the cache
        // destroys it.
        Bitmap bm = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        // reduce size using resize
        int w = (int) (bm.getWidth() * SCREENSHOT_SCALE);
        int h = (int) (bm.getHeight() * SCREENSHOT_SCALE);
        bm = Bitmap.createScaledBitmap(bm, w, h, true);
        // encode bm to base64 string
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 100. Base64.DEFAULT inserts line breaks into the encoded text.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bt = baos.toByteArray();
        return Base64.encodeToString(bt, Base64.DEFAULT);

    }

    /* LOGGING FUNCTIONS */
    public void logMessage(String message){
        // logMessage and logFailure use logTag as their tag. logEvent and logError pass their
        // first argument as the tag.
        writeLog(this.logTag, message, false);
    }

    public void logEvent(String event, String message){
        writeLog(event, message, false);
    }

    public void logError(String error, String message, boolean forceLog){
        // forceLog is passed through to writeLog unchanged.
        writeLog(error, message, forceLog);
    }

    public void logFailure(String message, boolean forceLog){
        writeLog(this.logTag, message, forceLog);
    }

    // log sink; produces no output
    public final void writeLog(String tag, String string, boolean forceLog)
    {
    }

    // save triggers to session (for server side functions)
    public final void saveTriggered()
    {
        // Reads the stored flag for the active rule and adds it to sessionData as
        // "triggered_<id>", which the next DeploymentTask sends. A flag that was never saved is
        // sent as false.
        String ruleId = getRuleId();
        boolean triggered = readFlag("triggered_" + ruleId);
        // add to array
        try { sessionData.put("triggered_" + ruleId, triggered); }
        catch (JSONException e) { logEvent("error adding to JSON", "triggered cache"); }
    }

}
