/*
 * Wraps Firebase Crashlytics. It offers breadcrumb logging gated by a config flag, exception
 * recording with an optional JSON blob of context, and user identification. CrashReportData builds
 * that blob as a Gson JsonObject and can nest other reports under a key.
 */
package app.util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.user.User;

public class CrashlyticsHelper {
	public static class CrashReportData {
		private JsonObject data;

		public CrashReportData() {
			data = new JsonObject();
		}

		public JsonObject getJsonObject() {
			return data;
		}

		public void put(String key, Number n) {
			data.addProperty(key, n);
		}

		@Override
		public String toString() {
			return data.toString();
		}

		/**
		 * Nests another report as a JSON object under the key, rather than as a string.
		 */
		public void put(String key, CrashlyticsHelper.CrashReportData d) {
			data.add(key, d.getJsonObject());
		}

		public void put(String key, String sv) {
			data.addProperty(key, sv);
		}

		public void put(String key, Boolean b) {
			data.addProperty(key, b);
		}
	}

	public static void logMessage(String component, String message) {
		if(ConfigManager.getInstance().isCrashlyticsLogsEnabled()) {
			// Entries read "component|message", e.g. "Login|token expired".
			String logEntry = String.format("%s|%s", component, message);
			FirebaseCrashlytics.getInstance().log(logEntry);
		}
	}

	public static void recordException(Exception e, CrashReportData errorData) {
		if(errorData != null) {
			// The whole report is serialized to one JSON string under the key error_data and set
			// before the exception is recorded.
			FirebaseCrashlytics.getInstance().setCustomKey("error_data", errorData.toString());
		}

		FirebaseCrashlytics.getInstance().recordException(e);
	}

	public static void setUserId(String userId) {
		FirebaseCrashlytics.getInstance().setUserId(userId);
	}

	public static void setUserCustomKeys(User user) {
		// The user and its SpStats must be non-null. These keys record the current player's id,
		// hint balance and counts of solved logos.
		FirebaseCrashlytics.getInstance().setCustomKey("user_id", user.getId());
		FirebaseCrashlytics.getInstance().setCustomKey("hints", user.getHints());
		FirebaseCrashlytics.getInstance().setCustomKey("hints_earned", user.getHintsEarned());
		FirebaseCrashlytics.getInstance().setCustomKey("hints_spent", user.getHintsSpent());
		FirebaseCrashlytics.getInstance().setCustomKey("logos_solved", user.getSpStats().getLogosSolved());
		FirebaseCrashlytics.getInstance().setCustomKey("mc_logos_solved", user.getSpStats().getMcLogosSolved());
	}
}
