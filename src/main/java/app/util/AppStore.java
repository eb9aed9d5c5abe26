/*
 * Describes three app stores, each by a numeric id, a store-app URL prefix, a web URL prefix and a
 * suffix string. Opening a listing first tries the store's own URL scheme, then falls back to its
 * web page. Only if both fail does it show an error toast.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.platform.StoreTarget;
import app.resources.ResourceIds2;

public enum AppStore implements StoreTarget {
	GOOGLE_PLAY (	1,
			"market://details?id=",
			"https://play.google.com/store/apps/details?id=",
			""),
	AMAZON_APP_STORE (	2,
			"amzn://apps/android?p=",
			"https://www.amazon.com/gp/mas/dl/android?p=",
			"_az"),
	HUAWEI_APP_GALLERY(	3,
			"appmarket://details?id=",
			"https://appgallery.cloud.huawei.com/marketshare/app/C",
			"_ag");

	private final int id;
	private final String marketUrlPrefix;
	private final String webUrlPrefix;
	private final String suffix;

	AppStore(int id, String marketUrlPrefix, String webUrlPrefix, String suffix) {
		this.id = id;
		this.marketUrlPrefix = marketUrlPrefix;
		this.webUrlPrefix = webUrlPrefix;
		this.suffix = suffix;
	}

	/**
	 * Returns false instead of throwing when no installed app can handle the intent, which lets
	 * callers chain fallbacks with ||.
	 */
	private static boolean tryStartActivity(Context context, Intent i) {
		try {
			context.startActivity(i);
		} catch (ActivityNotFoundException ex) {
			return false;
		}

		return true;
	}

	@Override
	public boolean openOrToast(Context context, String package_name, String referralParams) {
		// The order matters: because of short-circuiting, the web URL is tried only after the
		// market URL fails.
		if (openMarketUrl(context, package_name, referralParams) ||
				openWebUrl(context, package_name, referralParams)) {
			return true;
		}

		Toast.makeText(context, ResourceIds2.ERROR_NO_MARKET_APP, Toast.LENGTH_SHORT).show();
		return false;
	}

	public boolean open(Context context, String package_name) {
		return openOrToast(context, package_name, null);
	}

	public boolean openMarketUrl(Context context, String pkg, String referralParams) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix + pkg +
				((referralParams != null) ? ("&" + referralParams) : "")));
		// NEW_TASK lets the intent start from a context that is not an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return tryStartActivity(context, i);
	}

	public boolean openWebUrl(Context context, String pkg, String referralParams) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrlPrefix + pkg +
				((referralParams != null) ? ("&" + referralParams) : "")));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return tryStartActivity(context, i);
	}

	public String getSuffix() {
		return suffix;
	}

	@Override
	public String toString() {
		// Returns the constant name, e.g. "AMAZON_APP_STORE", not any of the URL fields.
		return name();
	}
}
