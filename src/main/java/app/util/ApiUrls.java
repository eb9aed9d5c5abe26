/*
 * Builds the client's endpoint URLs from the base URL and API version that ConfigManager supplies,
 * and stores each one in a public static field. A static initializer fills them on first use of
 * the class. Calling initUrls again recomputes every field from the current configuration.
 */
package app.util;

import com.telvevel.logocore.models.config.ConfigManager;

public class ApiUrls {

	public static String contentUrl;
	public static String eventsUrl;
	public static String authUrl;
	public static String deauthUrl;
	public static String userUrl;

	public static String kbDataUrl;
	public static String mcDataUrl;
	public static String resetUrl;
	
	public static String matchesUrl;
	public static String matchesFindByUrl;
	public static String matchesWithOpponentUrl;
	
	public static String friendsUrl;
	public static String friendsStatsUrl;

	public static String regionIconsUrl;

	public static String imageCreditsUrl;

	public static String applinksUrl;

	public static String twitterCardUrl;

	static {
		initUrls();
	}

	public static void initUrls() {
		String baseUrl = ConfigManager.getInstance().getApiBaseUrl();
		// Base and version are joined with no separator, and each path below is appended directly,
		// so any slashes must already be part of the configured values.
		String url = baseUrl + ConfigManager.getInstance().getApiVersion();

		contentUrl = url + "content";
		kbDataUrl = url + "gameData/kb";
		mcDataUrl = url + "gameData/mc";
		resetUrl = url + "gameData/reset";
		friendsUrl = url + "friends";
		friendsStatsUrl = url + "friends/spStats";
		eventsUrl = url + "events";
		authUrl = url + "auth";
		deauthUrl = url + "deauth";
		userUrl = url + "user";
		matchesUrl = url + "matches";
		matchesFindByUrl = url + "matches/findBy";
		matchesWithOpponentUrl = url + "matches/withOpponent";
		regionIconsUrl = url + "assets/images/region_icons_36px/";

		// The last three URLs skip the version segment and hang off the bare base URL.
		imageCreditsUrl = baseUrl + "imageCredits";

		applinksUrl = baseUrl + "applinks";

		twitterCardUrl = baseUrl + "twitterCard?logoId=";
	}
}
