/*
 * Parses the enter-ad settings and its list of ads, sorted by order. It decides from
 * SharedPreferences counters whether an ad may show now and picks the first eligible ad. After a
 * show, it updates the counters. The expected order of calls is parse, then checkInstalledApps,
 * then canShowAd and selectAd, then recordShown. recordShown reads currentAd, which only selectAd
 * sets.
 */
package ca.lanrator.calvanix.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.calvanix.ui.CalvaNixHelper;
import app.util.PackageHelper;

/**
 * Parser for EnterAd config data.
 * 
 */

public class EnterAdConfig extends BaseData {

	private static final long serialVersionUID = 1L;
	
	private boolean enabled;
	private String format;
	private int width;
	private int height;
	private double bannerMaxFill;
	private double fullFill;
	private int showMinWait;
	private int showInterval;
	private int dailyLimit;
	private boolean showAdIcon;
	private boolean showAdLabel;
	private String adLabelText;
	private ArrayList<CalvaNixAd> ads = new ArrayList<CalvaNixAd>();
	private CalvaNixAd currentAd;
	
	/**
	 * Prunes the per-id show counts of ads that have left the config and stores the current id
	 * list. For example, with "3,7" stored and ads 7 and 9, it removes cp_enter_ad_3_show_count
	 * and writes "7,9".
	 */
	private void saveShownIds(SharedPreferences prefs, SharedPreferences.Editor editor) {
		List<String> currentIds = new ArrayList<String>();
		for (CalvaNixAd ad : ads) {
			currentIds.add(ad.getId() + "");
		}
		
		// Remove the show counts of ids that are no longer in the ad list
		String showedIds = prefs.getString("cp_enter_ad_current_ids", "");
		if (!showedIds.isEmpty()) {
			for (String id : Arrays.asList(showedIds.split(","))) {
				if (!currentIds.contains(id)) {
					editor.remove(String.format("cp_enter_ad_%s_show_count", id));
				}
			}
		}
		
		StringBuilder sb = new StringBuilder();
		if (currentIds.size() > 0) {
			int i;
			// Appends every id but the last followed by a comma, then the last one, so the list
			// has no trailing comma.
			for (i = 0; i < currentIds.size() - 1; i++) {
				sb.append(currentIds.get(i));
				sb.append(",");
			}
			sb.append(currentIds.get(i));
		}
		
		editor.putString("cp_enter_ad_current_ids", sb.toString());
	}
	
	public void checkInstalledApps(Context context) {
		for (CalvaNixAd ad : ads) {
			ad.getApp().checkInstalled(context);
		}
	}
	
	public boolean canShowAd(SharedPreferences prefs) {
		
		// Epoch seconds as an int; the stored timestamps use the same unit.
		int seconds = (int)(System.currentTimeMillis() / 1000); 
		int installedTime = prefs.getInt("cp_install_time", 0);

		// With no stored install time the default 0 makes the gap the full epoch seconds, so the
		// wait passes. For example, with showMinWait 86400, installed at 1000 and now 50000, the
		// gap is 49000, which is too soon.
		if (seconds - installedTime < showMinWait) {
			CalvaNixHelper.logWarning("Condition min wait not met!");
			return false;
		}

		int lastShowTime = prefs.getInt("cp_enter_ad_last_show_time", 0);
		// lastShowTime is 0 before the first show, so the interval check passes then.
		if (seconds - lastShowTime < showInterval) {
			CalvaNixHelper.logWarning("Condition show interval not met!");
			return false;
		}

		// Reset daily count if the day has changed
		if (PackageHelper.isDayChanged(lastShowTime, seconds)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("cp_enter_ad_show_count_today", 0);
			// apply updates the in-memory preferences at once, so the read just below already sees
			// 0.
			editor.apply();
		}
		
		int todayShows = prefs.getInt("cp_enter_ad_show_count_today", 0);
		// A dailyLimit of 0 or less disables the cap.
		if (todayShows >= dailyLimit && dailyLimit > 0) {
			CalvaNixHelper.logWarning("Exceeded daily limit!");
			return false;
		}

		return true;
	}
		
	
	public String getFormat() {
		return format;
	}

	public String getAdLabelText() {
		return adLabelText;
	}

	public ArrayList<CalvaNixAd> getAds() {
		return ads;
	}
	
	public double getBannerMaxFill() {
		return bannerMaxFill;
	}
	
	public double getFullFill() {
		return fullFill;
	}
	
	public CalvaNixAd getCurrentAd() {
		return currentAd;
	}

	public Point getSize() {
		return new Point(width, height);
	}

	public boolean hasAds() {
		return ads.size() > 0;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	protected void parse(JSONObject obj) throws JSONException {
		
		this.enabled = optBoolean(obj, "enabled", false);
		// When disabled, every other field keeps its Java default and ads stays empty.
		if (!enabled) return; // If not enabled, don't parse anything 
		
		// format, width, height and data are required, and a missing one throws JSONException to
		// the caller.
		this.format = obj.getString("format");
		
		this.width = obj.getInt("width");
		this.height = obj.getInt("height");
		this.bannerMaxFill = optDouble(obj, "banner_max_fill", 0.3);
		this.fullFill = optDouble(obj, "full_fill", 0.8);
		
		this.showMinWait = optInt(obj, "show_min_wait", 0);
		this.showInterval = optInt(obj, "show_interval", 0);
		this.dailyLimit = optInt(obj, "show_daily_limit", 0);
		
		this.showAdIcon = optBoolean(obj, "show_ad_icon", false);
		this.showAdLabel = optBoolean(obj, "show_ad_label", false);
		this.adLabelText = optString(obj, "ad_label_text", "");
	
		JSONArray adsObj = obj.getJSONArray("data");
		for (int i = 0; i < adsObj.length(); i++) {
			CalvaNixAd ad = new CalvaNixAd();
			ad.parse(adsObj.getJSONObject(i));
			ads.add(ad);
		}
		
		// The list sorts ascending by order, so selectAd returns the lowest-order ad that canShow
		// accepts.
		Collections.sort(ads);
	}

	/**
	 * On no match it returns null and leaves currentAd as it was.
	 */
	public CalvaNixAd selectAd(SharedPreferences prefs) {
		if (ads.size() > 0) {
			for (CalvaNixAd ad : ads) {
				if (ad.canShow(prefs)) {
					currentAd = ad;
					return ad;
				}
			}
		}
		return null;
	}
	
	public boolean showsAdIcon() {
		return showAdIcon;
	}

	public boolean showsAdLabel() {
		return showAdLabel;
	}
	
	/**
	 * Reads all counters before editing, then writes the pruned id list, the new show time and the
	 * incremented daily and per-ad counts in a single apply.
	 */
	public void recordShown(SharedPreferences prefs) {
		
		int adId = currentAd.getId();
		int seconds = (int)(System.currentTimeMillis() / 1000);
		int lastShowTime = prefs.getInt("cp_enter_ad_last_show_time", 0);
		int todayShows = prefs.getInt("cp_enter_ad_show_count_today", 0);
		int showCount = prefs.getInt("cp_enter_ad_" + adId + "_show_count", 0);
		
		SharedPreferences.Editor editor = prefs.edit();
		saveShownIds(prefs, editor);
		
		editor.putInt("cp_enter_ad_last_show_time", seconds);
		editor.putInt("cp_enter_ad_show_count_today", todayShows + 1);
		editor.putInt("cp_enter_ad_" + adId + "_show_count", showCount + 1);
		
		editor.apply();
	}
		
}
