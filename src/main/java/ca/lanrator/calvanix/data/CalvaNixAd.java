/*
 * Models one enter ad: the id and package of the promoted app, candidate creatives, and the limits
 * parsed from JSON. canShow combines the per-id show count stored in SharedPreferences with the
 * expiry time and the installed flag. pickCreative chooses one creative at random and remembers
 * it.
 */
package ca.lanrator.calvanix.data;

import android.content.SharedPreferences;

import java.util.Random;

import app.calvanix.ui.CalvaNixHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad for Enter Ad data
 * 
 */
public class CalvaNixAd extends BaseData implements Comparable<CalvaNixAd> {

	private static final long serialVersionUID = 1L;
	
	private AppEntry app;
	private String[] creatives;

	private int id;

	private int showLimit;
	private long expireTime;
	private double order;
	private boolean reward;
	private String currentCreative;

	private boolean isExpired() {
		long now = System.currentTimeMillis() / 1000;
		// expireTime is in epoch seconds, and a value of 0 or less means the ad never expires.
		return now > expireTime && expireTime > 0;
	}

	public boolean canShow(SharedPreferences prefs) {
		// The show limit is tracked per ad id.
		if (creatives.length == 0) {
			CalvaNixHelper.logError("Ad (id: " + id + ") is missing creatives!");
			return false;
		}

		int showCount = prefs.getInt("cp_enter_ad_" + id + "_show_count", 0);
		// A showLimit of 0 or less means unlimited; with limit 3, a stored count of 3 already
		// blocks the ad.
		if (showCount >= showLimit && showLimit > 0) {
			return false;
		}

		if (isExpired()) {
			return false;
		}
		// This relies on AppEntry.checkInstalled having run beforehand; otherwise installed is
		// false and the check passes.
		if (app.isInstalled()) {
			return false;
		}
		return true;
	}
	
	@Override
	public int compareTo(CalvaNixAd another) {
		return Double.valueOf(order).compareTo(another.order);
	}
	
	public AppEntry getApp() {
		return app;
	}

	public int getId() {
		return id;
	}
	
	public String getCurrentCreative() {
		return currentCreative;
	}
	
	public boolean isReward() {
		return reward;
	}

	protected void parse(JSONObject obj) throws JSONException {
		id = obj.getInt("id");
		// Only the package is known here; the name, description and icon are null, and the entry's
		// order is 0.
		app = new AppEntry(obj.getString("package"), null, null, null, 0);

		JSONArray array = obj.getJSONArray("creatives");
		// id, package and creatives are required, so a missing one throws out of parse. The
		// remaining fields fall back to defaults.
		creatives = new String[array.length()];
		for (int i = 0; i < array.length(); i++) {
			creatives[i] = array.getString(i);
		}

		showLimit = optInt(obj, "show_limit", 0);
		expireTime = optInt(obj, "expire_time", 0);
		order = optDouble(obj, "order", 0);
		reward = optBoolean(obj, "reward", false);
	}

	/**
	 * Pick a creative to use. Randomly picks one from the list.
	 * @return the selected creative
	 */
	public String pickCreative() {
		if (creatives != null && creatives.length > 0) {
			Random r = new Random();
			// Picks an index uniformly in [0, length), and currentCreative records the choice for
			// getCurrentCreative.
			int index = r.nextInt(creatives.length);
			currentCreative = creatives[index];
			return creatives[index];
		}
		return null;
	}
}
