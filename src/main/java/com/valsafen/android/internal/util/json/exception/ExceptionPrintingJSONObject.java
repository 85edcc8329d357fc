/*
 * Wraps an org.json JSONObject so that reads never throw JSONException. Each getter catches the
 * exception, passes it to the inherited handleException and returns a fixed fallback. The
 * fallbacks are 0 for doubles and longs, -1 for ints, "" for strings, false for booleans, a fresh
 * empty JSONObject or JSONArray, or a new Object. Callers that must tell a real value from a
 * fallback can call has first.
 */
package com.valsafen.android.internal.util.json.exception;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionPrintingJSONObject extends ExceptionPrintingJSON {

    private final JSONObject jsonObject;

    public ExceptionPrintingJSONObject(JSONObject jsonObject) {
        // A null argument is replaced by an empty object, so the field is never null.
        this.jsonObject = jsonObject != null ? jsonObject : new JSONObject();
    }

    public ExceptionPrintingJSONObject(String data) {
        JSONObject o = null;

        try {
            o = new JSONObject(data);
        } catch (JSONException e) {
            // Unparseable text is reported and replaced by an empty object, so every later getter
            // falls back.
            handleException(e);
            o = new JSONObject();
        }

        jsonObject = o;
    }

    public double getDouble(String key) {
        try {
            return jsonObject.getDouble(key);
        } catch (JSONException e) {
            handleException(e);
            return 0;
        }
    }

    public long getLong(String key) {
        try {
            return jsonObject.getLong(key);
        } catch (JSONException e) {
            handleException(e);
            return 0;
        }
    }

    /**
     * Unlike getLong, a key present with JSON null gives null without being reported. A missing
     * key or a non-numeric value is still reported and also gives null.
     */
    public Long getNullableLong(String key) {
        try {
            return jsonObject.getLong(key);
        } catch (JSONException e) {
            if (!isTypeMismatchBecauseOfNull(e)) {
                handleException(e);
            }
            return null;
        }
    }

    public String getString(String key) {
        try {
            return jsonObject.getString(key);
        } catch (JSONException e) {
            handleException(e);
            return "";
        }
    }

    public int getInt(String key) {
        try {
            return jsonObject.getInt(key);
        } catch (JSONException e) {
            handleException(e);
            return -1;
        }
    }

    public boolean getBoolean(String key) {
        try {
            return jsonObject.getBoolean(key);
        } catch (JSONException e) {
            handleException(e);
            return false;
        }
    }

    public JSONObject getJSONObject(String key) {
        try {
            return jsonObject.getJSONObject(key);
        } catch (JSONException e) {
            handleException(e);
            return new JSONObject();
        }
    }

    public JSONArray getJSONArray(String key) {
        try {
            return jsonObject.getJSONArray(key);
        } catch (JSONException e) {
            handleException(e);
            return new JSONArray();
        }
    }

    public JSONObject getInternalJSONObject() {
        return jsonObject;
    }

    public Object get(String key) {
        try {
            return jsonObject.get(key);
        } catch (JSONException e) {
            handleException(e);
            // A fresh Object equals no stored value, so callers can recognise this fallback.
            return new Object();
        }
    }

    /**
     * The copy holds only the listed keys.
     */
    public JSONObject createCopy(String[] keys) {
        try {
            return new JSONObject(jsonObject, keys);
        } catch (JSONException e) {
            handleException(e);
            return new JSONObject();
        }
    }

    public boolean has(String key) {
        return jsonObject.has(key);
    }

    /**
     * Relies on the message org.json produces when a JSON null cannot be converted, which begins
     * with "Value null at".
     */
    private boolean isTypeMismatchBecauseOfNull(JSONException e) {
        return e.getMessage().startsWith("Value null at");
    }
}
