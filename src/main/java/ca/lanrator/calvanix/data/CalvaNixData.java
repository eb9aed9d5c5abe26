/*
 * Builds the three cross-promotion configs, our-apps, enter-ad and exit-dialog, from one config
 * source, and keeps the Context needed for package checks. parse reads each section in turn. Each
 * config is built by creating the object, preparing it, then parsing. An empty section leaves its
 * config untouched, while a JSON failure sets that config to null.
 */
package ca.lanrator.calvanix.data;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.calvanix.ui.CalvaNixHelper;
import app.platform.ConfigSource;

/** Container for Cross Promote data
 */
public class CalvaNixData {
	
	private EnterAdConfig enterAdConfig;
	private ExitDialogConfig exitDialogConfig;
	private OurAppsConfig appsConfig;
	private Context context;

	public CalvaNixData(Context context) {
		this.context = context;
	}
	
	public EnterAdConfig getEnterAdConfig() {
		return enterAdConfig;
	}

	public ExitDialogConfig getExitDialogConfig() {
		return exitDialogConfig;
	}
	
	public OurAppsConfig getAppsConfig() {
		return appsConfig;
	}
	
	public void parseEnterAd(JSONObject enterAdObj) throws JSONException {
		// A null object leaves the current config as it was, which is null unless it was set
		// earlier.
		if (enterAdObj != null) {
			enterAdConfig = new EnterAdConfig();
			enterAdConfig.parse(enterAdObj);
			// This must follow parse, since parse creates the ads whose apps are checked for
			// installation.
			enterAdConfig.checkInstalledApps(context);
		}
		
	}
	
	public void parseExitDialog(JSONObject exitObj) throws JSONException {
		if (exitObj != null) {
			exitDialogConfig = new ExitDialogConfig();
			// The exclusion is added before parse because parse filters entries while reading,
			// which keeps the host app out of its own list.
			exitDialogConfig.excludePackage(context.getPackageName());
			exitDialogConfig.parse(exitObj);
		}		
	}
	
	public void parse(ConfigSource configFile) {
		
		// Each section has its own try block, so a broken enter-ad section nulls only
		// enterAdConfig and the other two sections are still parsed.
		try {
			JSONObject appsObj = configFile.getObject("cross_promote_our_apps");
			parseAppsConfig(appsObj);
		} catch (JSONException e) {
			CalvaNixHelper.logError("CalvaNixData : JSON Exception (cross_promote_our_apps): " + e.getMessage());
			this.appsConfig = null;
		}

		try {
			JSONObject eaObj = configFile.getObject("cross_promote_enter_ad");
			parseEnterAd(eaObj);
		} catch (JSONException e) {
			CalvaNixHelper.logError("CalvaNixData : JSON Exception (cross_promote_enter_ad): " + e.getMessage());
			this.enterAdConfig = null;
		}

		try {
			JSONObject edObj = configFile.getObject("cross_promote_exit_dialog");
			parseExitDialog(edObj);
		} catch (JSONException e) {
			CalvaNixHelper.logError("CalvaNixData : JSON Exception (cross_promote_exit_dialog): " + e.getMessage());
			this.exitDialogConfig = null;
		}
		
	}
	
	public void parseAppsConfig(JSONObject appsObj) throws JSONException {
		if (appsObj != null) {
			appsConfig = new OurAppsConfig();
			appsConfig.excludePackage(context.getPackageName());
			appsConfig.parse(appsObj);
		}
	}
}
