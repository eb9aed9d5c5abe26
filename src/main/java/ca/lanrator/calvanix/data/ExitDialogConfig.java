/*
 * Parses exit-dialog settings and its list of promoted apps, skipping packages excluded beforehand
 * and sorting the rest by order. A disabled config returns right after reading its flag.
 */
package ca.lanrator.calvanix.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for ExitDialog config data.
 * 
 */
public class ExitDialogConfig extends BaseData {

	private static final long serialVersionUID = 1L;
	private boolean enabled;
	private int numColumns;
	private String title;
	private String titleColor;
	private String textColor;
	private boolean showAdIcon;
	private boolean showAdLabel;
	private String adLabelText;
	
	/**
	 * Stays null until excludePackage is called; CalvaNixData adds the host package before parse.
	 */
	private List<String> excludedPackages;
	private ArrayList<AppEntry> apps;

	public void excludePackage(String packageName) {
		if (excludedPackages == null) {
			this.excludedPackages = new ArrayList<String>();
		}
		excludedPackages.add(packageName);
	}
	
	public String getAdLabelText() {
		return adLabelText;
	}
	
	public ArrayList<AppEntry> getApps() {
		return apps;
	}
	
	public int getNumColumns() {
		return numColumns;
	}
	
	public String getTextColor() {
		return textColor;
	}
	
	public String getTitle() {
		return title;
	}

	public String getTitleColor() {
		return titleColor;
	}

	public boolean hasNoApps() {
		return apps.isEmpty();
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	protected void parse(JSONObject obj) throws JSONException {
		this.enabled = optBoolean(obj, "enabled", false);
		// When disabled, apps stays null and the other fields keep their defaults.
		if (!enabled) return;
		
		// The following contain default value
		this.numColumns = optInt(obj, "num_columns", 4);
		this.title = optString(obj, "title", null);
		this.titleColor = optString(obj, "title_color", null);
		this.textColor = optString(obj, "text_color", null);
		
		this.showAdIcon = optBoolean(obj, "show_ad_icon", false);
		this.showAdLabel = optBoolean(obj, "show_ad_label", false);
		this.adLabelText = optString(obj, "ad_label_text", "");
		
		this.apps = new ArrayList<AppEntry>();
		JSONArray dataObj = obj.getJSONArray("data");
		for (int i = 0; i < dataObj.length(); i++) {
			JSONObject appObj = dataObj.getJSONObject(i);
			// package, name, icon_url and order are required for each entry, and one missing field
			// aborts the whole parse with a JSONException.
			String packageName = appObj.getString("package");  
			if (excludedPackages != null && excludedPackages.contains(packageName)) {
				continue;
			}
			// Exit-dialog entries carry no description, so it is null.
			AppEntry app = new AppEntry(appObj.getString("package"), appObj.getString("name"), null, appObj.getString("icon_url"), appObj.getDouble("order"));
			apps.add(app);
		}
		
		// Sorts ascending by each entry's order value.
		Collections.sort(apps);
	}

	public boolean showsAdIcon() {
		return showAdIcon;
	}

	public boolean showsAdLabel() {
		return showAdLabel;
	}

}
