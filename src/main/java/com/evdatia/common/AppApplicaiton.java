/*
 * Base Application that opens the default SharedPreferences in onCreate, sets up AppLog from the
 * subclass's DEBUG() and DEBUG_TAG(), and wraps typed reads and writes of those preferences.
 * Writes go through setPrefValue, which stores JSON values as strings that getPrefJSONObject and
 * getPrefJSONArray parse back.
 */
package com.evdatia.common;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evdatia.common.log.AppLog;

import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppApplicaiton extends Application {

    /**
     * Stays null until onCreate runs, so every preference method here needs onCreate to have run
     * first.
     */
    private SharedPreferences sharedPref = null;

    @Override
    public void onCreate() {
        super.onCreate();

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        AppLog.setDebuggable(this.DEBUG(), this.DEBUG_TAG());
    }

    protected abstract boolean DEBUG();

    /**
     * The default tag is null; subclasses override this to hand their own tag to AppLog.
     */
    public String DEBUG_TAG(){
        return null;
    }

    public SharedPreferences getSharedPref() {
        return sharedPref;
    }

    /**
     * Picks the editor's put method from the runtime type of value; commit writes synchronously
     * and returns whether it succeeded, and an unsupported type throws before anything is written.
     */
    public boolean setPrefValue(String key, Object value) {
        SharedPreferences.Editor prefs = sharedPref.edit();

        if (value instanceof String) {
            prefs.putString(key, (String) value);
        } else if (value instanceof Integer) {
            prefs.putInt(key, (int) value);
        } else if (value instanceof Float) {
            prefs.putFloat(key, (float) value);
        } else if (value instanceof Long) {
            prefs.putLong(key, (long) value);
        } else if (value instanceof Boolean) {
            prefs.putBoolean(key, (boolean) value);
        } else if (value instanceof Set<?>) {
            prefs.putStringSet(key, (Set<String>) value);
        } else if (value instanceof JSONObject) {
            prefs.putString(key, value.toString());
        } else if (value instanceof JSONArray) {
            prefs.putString(key, value.toString());
        } else {
            throw new IllegalStateException("Preference Values Shoud Be 'String, Integer, Float, Long, Boolean, Set<String'");
        }

        return prefs.commit();
    }

    /**
     * Reads the whole map, so the value comes back in its stored type; one saved from a JSONObject
     * returns as its String.
     */
    public Object getPrefValue(String key, Object defValue) {
        final Map<String, ?> prefs = sharedPref.getAll();

        if (prefs == null) {
            return defValue;
        }

        if (prefs.size() > 0 && prefs.containsKey(key)) {
            return prefs.get(key);
        }

        return defValue;
    }

    public JSONObject getPrefJSONObject(String key) throws JSONException {
        // A missing key yields an empty object through the "{}" default, while stored text that is
        // not valid JSON throws JSONException.
        return new JSONObject(sharedPref.getString(key, "{}"));
    }

    public JSONArray getPrefJSONArray(String key) throws JSONException {
        return new JSONArray(sharedPref.getString(key, "[]"));
    }

    public void remove(String key) {
        SharedPreferences.Editor prefs = this.sharedPref.edit();
        prefs.remove(key);
        prefs.commit();
    }
}
