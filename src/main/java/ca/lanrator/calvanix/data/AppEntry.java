/*
 * Holds one app's package name, display fields and sort order, together with a flag for whether
 * that package is installed on the device. The flag is filled only by an explicit checkInstalled
 * call. Entries sort by ascending order value.
 */
package ca.lanrator.calvanix.data;

import android.content.Context;

import java.io.Serializable;

import app.util.PackageHelper;

/**
 * App Data entry.  used in both Exit dialog and OurApps popup.
 * 
 */
public class AppEntry implements Serializable, Comparable<AppEntry> {
	private static final long serialVersionUID = 1L;
	
	public String packageName;
	public String name;
	public String description;
	public String iconUrl;
	public double order;
	
	/**
	 * Stays false from construction until checkInstalled runs, so isInstalled reports false for
	 * any entry that was never checked.
	 */
	protected boolean installed;
	
	public AppEntry(String packageName, String name, String description, String iconUrl, double order) {
		this.packageName = packageName;
		this.name = name;
		this.description = description;
		this.iconUrl = iconUrl;
		this.order = order;
		this.installed = false;
	}
	
	public void checkInstalled(Context context) {
		this.installed = PackageHelper.isPackageInstalled(context, packageName);
	}

	@Override
	public int compareTo(AppEntry another) {
		// Sorts ascending, for example order 1.0 before 2.5. Double.compareTo places NaN after
		// every other value.
		return Double.valueOf(order).compareTo(another.order);
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getIconUrl() {
		return iconUrl;
	}
	
	public String getName() {
		return name;
	}
	public String getPackageName() {
		return packageName;
	}

	public boolean isInstalled() {
		return installed;
	}

}
