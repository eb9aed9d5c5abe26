package app.calvanix.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;

import tracking.AnalyticsTracker;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import app.platform.ConfigSource;
import app.util.AppStore;
import app.platform.StoreTarget;
import ca.lanrator.calvanix.data.CalvaNixAd;
import ca.lanrator.calvanix.data.CalvaNixData;
import ca.lanrator.calvanix.data.EnterAdConfig;
import ca.lanrator.calvanix.data.ExitDialogConfig;
import ca.lanrator.calvanix.data.OurAppsConfig;

/**
 * Manages the cross promotion enter ad, exit dialog, our apps dialog and banner.
 * <p/>
 * The host must be a FragmentActivity.
 */
public class CalvaNixHelper {

	/**
	 * Shared by every helper and dialog; each constructor call overwrites it, so the last helper
	 * created decides which store all dialogs open.
	 */
	public static StoreTarget store = AppStore.GOOGLE_PLAY;

	protected SharedPreferences prefs;

	protected CalvaNixData promoConfig;
	protected FragmentActivity activity;

	private AnalyticsTracker analytics;
	private CloseListener closeListener;
	private BaseAdDialog.DialogListener dialogListener;
	private boolean paused;

	SimpleImageLoadingListener imageCallback;

	/**
	 * The activity is kept as given; every public entry point checks it for null before touching
	 * fragments or preferences.
	 */
	public CalvaNixHelper(FragmentActivity activity, StoreTarget target) {
		this.activity = activity;
		store = target;
		paused = false;
	}

	/**
	 * Sets up the process-wide image cache once; later calls return early because the singleton
	 * reports itself initialized.
	 */
	private void initImageLoader() {
		// only init if needed
		if (ImageLoader.getInstance().isInited())
			return;

		// Create global configuration and initialize ImageLoader with this config
		if (activity == null)
			return;

		Context context = activity.getApplicationContext();
		File cacheDir = context.getCacheDir();

		// Defaults for every image: memory caching only, downsampled by powers of two, and the
		// view cleared before each load so a recycled view never shows a stale creative.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.resetViewBeforeLoading(true)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(defaultOptions)
				.diskCache(new UnlimitedDiskCache(cacheDir, null))
				.build();

		// The disk cache is still handed the app cache dir even though the default display options
		// turn disk caching off.
		ImageLoader.getInstance().init(config);
		this.imageCallback = new SimpleImageLoadingListener();
	}

	/**
	 * Configure the cross promotion plugin.
	 *
	 * @param src The ConfigSource object the configuration is parsed from.
	 */
	public void configure(ConfigSource src) {
		if (activity == null)
			return;
		Context context = activity.getApplicationContext();

		promoConfig = new CalvaNixData(context);
		promoConfig.parse(src);
	}

	/**
	 * Sets paused before removing the dialog so an image still loading will not show the enter ad
	 * afterwards; paused is never cleared again in this class.
	 */
	public void dismissEnterAd() {
		if (activity == null)
			return;
		paused = true;
		Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("enter_ad");
		if (prev != null) {
			// we're just dismissing the prev dialog
			activity.getSupportFragmentManager().beginTransaction().remove(prev).commit();
		}
	}

	/**
	 * Show a banner with our apps
	 *
	 * @param root The UI element to attach to the screen
	 */
	public void showBanner(ViewGroup root) {
		if (hasOurApps()) {
			OurAppsWidget v = new OurAppsWidget(activity, this);
			v.setListener(analytics);
			v.populate(root);
		}
	}

	/**
	 * Returns null, after logging, when unconfigured, when the data is missing, or when the
	 * feature is disabled or lists no apps, so callers only need a null check.
	 */
	public OurAppsConfig getOurAppsData() {

		if (promoConfig == null) {
			logError("Cross promote not yet configured!");
			return null;
		}

		OurAppsConfig data = promoConfig.getAppsConfig();
		if (data == null) {
			logError("Cannot show Our Apps Dialog due to missing data!");
			return null;
		} else if (!data.isEnabled() || data.hasNoApps()) {
			logWarning("Our Apps is disabled, or no apps to display!");
			return null;
		}

		return data;
	}

	public boolean hasOurApps() {
		return getOurAppsData() != null;
	}

	public boolean isConfigured() {
		return promoConfig != null;
	}


	public static void logError(String info) {
		Log.e(CalvaNixHelper.class.getSimpleName(), info);
	}

	/**
	 * Warnings are currently dropped; only errors reach the log.
	 */
	public static void logWarning(String info) {
	}

	/**
	 * Show the enter ad dialog once its creative image has loaded
	 */
	public void showEnterAd() {

		if (promoConfig == null) {
			logError("Cannot show Enter Ad: cross promote not yet configured!");
			return;
		}

		// Check if we can show anything at all
		final EnterAdConfig config = promoConfig.getEnterAdConfig();
		if (config == null) {
			logError("Cannot show Enter Ad: missing data!");
			return;
		} else if (!config.isEnabled()) {
			logWarning("Cannot show Enter Ad: ads disabled!");
			return;
		} else if (!config.hasAds()) {
			logWarning("Cannot show Enter Ad: no ads available!");
			return;
		} else if (!config.canShowAd(prefs)) {
			logWarning("Cannot show Enter Ad: user does not meet the conditions!");
			return;
		}

		// select an ad to show
		final CalvaNixAd ad = config.selectAd(prefs);
		if (ad == null) {
			logWarning("Cannot show Enter Ad: No ad found eligible for display!");
			return;
		}

		// Start the image loader callback to actually show the dialog after the image is ready
		this.imageCallback = new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (activity == null)
					return;
				if (loadedImage != null && !paused) {
					// The shown count is recorded only after show succeeds; a failed transaction,
					// such as one after state was saved, is swallowed and counts nothing.
					try {
						FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
						DialogFactory factory = new DialogFactory();
						BaseAdDialog dialog = factory.createDialog(config);
						dialog.setAnalytics(analytics);
						dialog.setListener(dialogListener);
						dialog.show(transaction, "enter_ad");
						config.recordShown(prefs);
					} catch (IllegalStateException ignore) {

					}
				}
			}
		};

		// Now trigger the loading job for the image
		ImageLoader.getInstance().loadImage(ad.pickCreative(), this.imageCallback);
	}

	/**
	 * Displays an exit dialog if the configuration is set to show it
	 *
	 * @return true if the dialog was shown, false otherwise
	 */
	public boolean showExitDialog() {
		if (promoConfig == null) {
			logError("Cannot show Exit Dialog: cross promote not yet configured!");
			return false;
		}

		// Get data
		ExitDialogConfig config = promoConfig.getExitDialogConfig();
		if (config == null) {
			logError("Cannot show Exit Dialog: missing data!");
			return false;
		} else if (!config.isEnabled() || config.hasNoApps()) {
			logWarning("Cannot show Exit Dialog: it's disabled or no apps to display!");
			return false;
		}
		if (activity == null)
			return false;

		// Show our custom exit dialog as a modal view
		try {
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			ExitDialog dialog = ExitDialog.newInstance(config);
			dialog.setAnalytics(analytics);
			// Uses the same tag as the enter ad, so dismissEnterAd will also remove a visible exit
			// dialog.
			dialog.show(transaction, "enter_ad");
		} catch (IllegalStateException ignore) {
			return false;
		}

		return true;
	}


	/**
	 * Show a dialog with our other apps
	 */
	public void showOurApps() {
		if (!hasOurApps())
			return;
		if (activity == null)
			return;

		try {
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			// getOurAppsData is evaluated again here; it repeats the checks and logging done by
			// hasOurApps.
			OurAppsDialog d = OurAppsDialog.newInstance(getOurAppsData());
			d.setListener(analytics);
			d.show(transaction, "our_apps");
		} catch (IllegalStateException e) {
			Log.e("IllegalStateException", "Exception", e);
		}
	}

	public void initialize() {
		initializeWith(null);
	}

	/**
	 * Passing null falls back to the private "cross_promo" preferences file; the image loader is
	 * prepared even when the activity is missing.
	 */
	public void initializeWith(SharedPreferences prefs) {
		// Prepare the image loader
		initImageLoader();

		if (activity == null)
			return;

		// setup shared prefs
		SharedPreferences prefs2;
		if (prefs != null) {
			prefs2 = prefs;
		} else {
			prefs2 = activity.getSharedPreferences("cross_promo", Context.MODE_PRIVATE);
		}
		setPreferences(prefs2);
	}

	public interface HelperProvider {
		CalvaNixHelper getCalvaNixHelper();
	}

	/**
	 * Only the helper's reference is dropped; a load already queued keeps its own callback.
	 */
	public void clearEnterAdCallback() {
		// Drop the image loader callback
		imageCallback = null;
	}

	/**
	 * Checks which promoted apps are installed and refreshes the dialog listener.
	 */
	public void trackImpressions() {

		if (promoConfig == null || promoConfig.getEnterAdConfig() == null) {
			return;
		}
		if (activity == null)
			return;

		for (CalvaNixAd pa : promoConfig.getEnterAdConfig().getAds()) {
			pa.getApp().checkInstalled(activity);
		}
		if (dialogListener != null && promoConfig.getEnterAdConfig() != null) {
			dialogListener.onRefresh(promoConfig.getEnterAdConfig());
		}
	}

	/**
	 * Optionally you can capture the back press and notify the listeners.
	 *
	 * @return false if there is no activity, true otherwise
	 */
	public boolean handleBackPress() {
		if (activity == null)
			return false;

		if (dialogListener != null && promoConfig != null && promoConfig.getEnterAdConfig() != null) {
			dialogListener.onRefresh(promoConfig.getEnterAdConfig());
		}

		if (closeListener != null) {
			closeListener.onClose();
		}
		return true;
	}

	public interface CloseListener {
		public void onClose();
	}

	public void setAnalytics(AnalyticsTracker analytics) {
		this.analytics = analytics;
	}

	/**
	 * prefs must not be null. The first call on a fresh store writes the install time in whole
	 * seconds as an int, e.g. 1700000000123 ms becomes 1700000000; later calls keep the original.
	 */
	public void setPreferences(SharedPreferences prefs) {
		this.prefs = prefs;
		// Save first start
		if (!prefs.contains("cp_install_time")) {
			int now = (int) (System.currentTimeMillis() / 1000);
			SharedPreferences.Editor editor = this.prefs.edit();
			editor.putInt("cp_install_time", now);
			editor.commit();
		}
	}

	public void setCloseListener(CloseListener callback) {
		closeListener = callback;
	}

	public void setDialogListener(BaseAdDialog.DialogListener listener) {
		this.dialogListener = listener;
	}
}
