/*
 * Gives JSON-backed config classes lenient getters. Each getter returns a fallback instead of
 * throwing when a key cannot be read, and logs the failure.
 */
package ca.lanrator.calvanix.data;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for storing data from JSON
 * 
 */
public abstract class BaseData implements Serializable {

	protected static final long serialVersionUID = 1L;

	/**
	 * The boolean, double and int helpers catch the JSONException that org.json throws for a
	 * missing key or an unconvertible value. They log the key and return fallbackValue.
	 */
	protected boolean optBoolean(JSONObject jsonObj, String key, boolean fallbackValue) {
		try {
			return jsonObj.getBoolean(key);
		} catch (JSONException e) {
			Log.e("CalvaNixHelper", "Missing key: " + key);
		}
		return fallbackValue;
	}

	protected double optDouble(JSONObject jsonObj, String key, double fallbackValue) {
		try {
			return jsonObj.getDouble(key);
		} catch (JSONException e) {
			Log.e("CalvaNixHelper", "Missing key: " + key);
		}
		return fallbackValue;
	}
	
	protected int optInt(JSONObject jsonObj, String key, int fallbackValue) {
		try {
			return jsonObj.getInt(key);
		} catch (JSONException e) {
			Log.e("CalvaNixHelper", "Missing key: " + key);
		}
		return fallbackValue;
	}

	protected String optString(JSONObject jsonObj, String key, String fallbackValue) {
		try {
			// isNull is true both for an absent key and for JSON null, so either case returns the
			// fallback without logging.
			return (!jsonObj.isNull(key)) ? jsonObj.getString(key) : fallbackValue;
		} catch (JSONException e) {
			Log.e("CalvaNixHelper", "Missing key: " + key);
		}
		return fallbackValue;
	}

}
