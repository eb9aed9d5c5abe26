/*
 * Parses the our-apps list: display flags, label text, and apps with descriptions. Excluded
 * packages are filtered out and the rest are sorted by order. Unlike the exit dialog, it reads the
 * icon and label settings even when disabled.
 */
package ca.lanrator.calvanix.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for Apps config data
 * 
 */
public class OurAppsConfig extends BaseData {
	
	private static final long serialVersionUID = 1L;

	private boolean enabled;

	private String adLabelText;
	private boolean showAdIcon;
	private boolean showAdLabel;
	

	private List<String> excludedPackages;
	
	private ArrayList<AppEntry> apps;

	public void excludePackage(String packageName) {
		if (excludedPackages == null) {
			this.excludedPackages = new ArrayList<String>();
		}
		excludedPackages.add(packageName);
	}
	
	public ArrayList<AppEntry> getApps() {
		return apps;
	}
	
	public boolean hasNoApps() {
		return apps.isEmpty();
	}

	public boolean isEnabled() {
		return enabled;
	}
	
	public boolean showsAdIcon() {
		return showAdIcon;
	}
	
	public boolean showsAdLabel() {
		return showAdLabel;
	}
	
	public String getAdLabelText() {
		return adLabelText;
	}
	
	protected void parse(JSONObject obj) throws JSONException {
		
		this.enabled = optBoolean(obj, "enabled", false);
		this.showAdIcon = optBoolean(obj, "show_ad_icon", false);
		this.showAdLabel = optBoolean(obj, "show_ad_label", false);
		this.adLabelText = optString(obj, "ad_label_text", "");
		
		// Past this point a disabled config leaves apps null.
		if (!enabled) return;
		
		this.apps = new ArrayList<AppEntry>();
		JSONArray dataObj = obj.getJSONArray("data");
		for (int i = 0; i < dataObj.length(); i++) {
			JSONObject appObj = dataObj.getJSONObject(i);
			String packageName = appObj.getString("package");  
			// Packages passed to excludePackage before parse are skipped here, as the host app is
			// by CalvaNixData.
			if (excludedPackages != null && excludedPackages.contains(packageName)) {
				continue;
			}
			// Here desc is also required, so each entry needs package, name, desc, icon_url and
			// order.
			AppEntry app = new AppEntry(appObj.getString("package"), appObj.getString("name"), appObj.getString("desc"), appObj.getString("icon_url"), appObj.getDouble("order"));
			apps.add(app);
		}
		
		Collections.sort(apps);
	}

}
