/*
 * Static helpers for Android screens: they gate actions on network or Activity state, wait for
 * layout, load images through the Universal Image Loader singleton, search fragment managers, open
 * outside apps, play sounds, set drawables and backgrounds, and format durations and lists. There
 * is no shared mutable state; methods read from singletons such as ScreenInfo, ConfigManager,
 * ImageLoader and SoundManager, and the ImageLoader must have been initialized before any image
 * call. The social, market and feedback helpers start a 5-second CountDownTimer that then reports
 * a task id to a TaskManager when the context provides one. The four millisecond formatters share
 * splitDuration, while formatDigitalDuration does its own split in seconds.
 */
package app.util;

import app.resources.AppContext;
import app.resources.AdConstants;
import app.resources.ColorIds;
import app.resources.DimenIds;
import app.resources.DrawableIds;
import app.resources.ResourceIds2;
import app.core.DialogHelper;
import app.core.SoundManager;
import app.hints.TaskManager;
import app.screen.ScreenInfo;
import app.device.SupportInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.telvevel.logocore.models.LayoutConfig;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.user.User;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * A kitchen sink class of miscellaneous utility functions used throughout the app.
 */
public class ViewUtils {

    /**
     * Reads connectivity through the application context from AppContext, so it works without an
     * Activity; getActiveNetworkInfo returns null when there is no default network, which counts
     * as offline, and a network must be both available and connected to return true.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) AppContext.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected());
    }

    /**
     * When online the action runs synchronously on the caller's thread, and a null action makes
     * the call a no-op; when offline the no-network message is shown in a DialogHelper dialog, and
     * a null context means nothing is shown at all.
     */
    public static void runIfNetworkAvailable(Context context, Action action) {
        if (ViewUtils.isNetworkAvailable()) {
            if (action != null)
                action.call();
        } else {
            if (context != null)
                DialogHelper.showStyleTwoDialog(context, context.getResources().getString(ResourceIds2.noNetworkMessage));
        }
    }

    public static double roundDecimal(double value, int places) {
        // Negative places are rejected before any BigDecimal work.
        if (places < 0) throw new IllegalArgumentException();

        // new BigDecimal(double) keeps the exact binary value of the double, so a value stored
        // just below a half rounds down: roundDecimal(2.675, 2) returns 2.67 because 2.675 is
        // stored as 2.67499999…; the scale is then set with HALF_UP and converted back to double.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    public static Spanned fromHtml(String html) {
        Spanned result;
        // API 24 and later need the flag argument; FROM_HTML_MODE_LEGACY keeps the same block
        // spacing as the older single-argument call used below that level.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    public static float dpToPixels(float dp) {
        // The density is divided by 160, the baseline where one dp equals one pixel; if getDensity
        // returns 480 the scale is 3 and 10 dp becomes 30 px, and float division keeps fractional
        // scales such as 1.5.
        float scale = ScreenInfo.getInstance().getDensity() / 160.0f;
        return dp * scale;
    }

    public static float dpToPixelsWithContext(float dp, Context context) {
        // Same computation as dpToPixels, with the scale taken from ScreenInfo.
        float scale = ScreenInfo.getInstance().getDensity() / 160.0f;
        return dp * scale;
    }

    public static boolean hasFlag(int mask, int specificFlag) {
        // True only if every bit of specificFlag is set in mask: mask 0b0110 with flag 0b0010
        // gives true, with flag 0b1010 gives false, and a flag of 0 always gives true.
        return (mask & specificFlag) == specificFlag;
    }

    public static boolean isActivityAlive(Context context) {
        // Non-Activity contexts such as the application context count as not alive, so helpers
        // that gate on this skip their work for them.
        if (context == null || !(context instanceof Activity)) {
            return false;
        }

        // Both checks are needed: isFinishing turns true once finish() is called, while
        // isDestroyed turns true only after onDestroy.
        return !((Activity) context).isFinishing() && !((Activity) context).isDestroyed();
    }

    /**
     * Runs the action only while the context is a live activity.
     */
    public static void runIfActivityAlive(Context context, Action action) {
        // The action runs synchronously on the caller's thread, and the check is made once, before
        // the call.
        if (isActivityAlive(context)) {
            action.call();
        }
    }

    /**
     * Posts the action to the UI thread of the activity, if it is still alive.
     */
    public static void runOnActivity(Activity activity, Action action) {
        // Liveness is checked when posting, not when the posted action runs, so the activity may
        // finish in between; runOnUiThread runs the action at once if already called on the UI
        // thread.
        if (isActivityAlive(activity)) {
            activity.runOnUiThread(action::call);
        }
    }

    /**
     * Single-method callback for runWhenLaidOut and runOnGlobalLayout; scaleCompoundDrawables
     * passes a method reference to requestLayout.
     */
    public interface LayoutCallback {
        void onLayout();
    }

    public static boolean isLaidOut(View view) {
        // ViewCompat.isLaidOut is true once the view has gone through at least one layout since it
        // was last attached.
        return ViewCompat.isLaidOut(view);
    }

    public static void runWhenLaidOut(final View view, final LayoutCallback callback) {
        // An already laid-out view gets the callback synchronously; otherwise it waits for the
        // next global layout pass, so callers can read sizes in either case.
        if (isLaidOut(view)) {
            callback.onLayout();
        } else {
            runOnGlobalLayout(view, callback);
        }
    }

    public static void runOnGlobalLayout(final View view, final LayoutCallback callback) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        // The listener is one-shot: it removes itself before calling back, so the callback fires
        // only on the first global layout after registration.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The observer is fetched again rather than reusing vto, because a
                // ViewTreeObserver obtained earlier can stop being alive once the view is attached
                // and its observers are merged, and removing from a dead observer throws.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                callback.onLayout();
            }
        });
    }

    /**
     * Returns true when every element of c is in all; an empty c gives true, and duplicates in c
     * are checked one by one without counting.
     */
    public static boolean containsAll(Collection<String> c, Collection<String> all) {
        for (String p : c) {
            if (!all.contains(p)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces the compound drawables of the view with a copy that is scaled to the view's measured height
     * and re-applies it on every layout change.
     */
    public static void scaleCompoundDrawables(final TextView button, final int drawablePadding, final int minSize) {
        // All four slots are read before any replacement, so the original presence of each slot
        // decides where the scaled copy goes.
        final Drawable left = button.getCompoundDrawables()[0];
        final Drawable top = button.getCompoundDrawables()[1];
        final Drawable right = button.getCompoundDrawables()[2];
        final Drawable bottom = button.getCompoundDrawables()[3];

        // Only the first non-null drawable in the order left, top, right, bottom is wrapped; with
        // icons on both left and right, the left one appears on both sides.
        Drawable drawable = left != null ? left : top != null ? top : right != null ? right : bottom != null ? bottom : null;
        if (drawable != null) {
            // The wrapper reports a square size from the view's measured height: with a measured
            // height of 120, minSize 48 and drawablePadding 20 it is 100 by 100; before the first
            // measure the height is 0 and the size is minSize minus drawablePadding.
            final ScaleDrawable scaledDrawable = new ScaleDrawable(drawable, Gravity.CENTER, 1.0f, 1.0f) {
                @Override
                public int getIntrinsicHeight() {
                    return Math.max(minSize, button.getMeasuredHeight()) - drawablePadding;
                }

                @Override
                public int getIntrinsicWidth() {
                    return Math.max(minSize, button.getMeasuredHeight()) - drawablePadding;
                }
            };

            // A ScaleDrawable draws nothing at level 0; level 10000 together with scale factors of
            // 1.0 makes it draw at the full bounds it is given.
            scaledDrawable.setLevel(10000);

            // The same wrapper instance goes into every slot that held a drawable, and
            // setCompoundDrawablesWithIntrinsicBounds sizes it from the overridden intrinsic
            // methods above.
            button.setCompoundDrawablesWithIntrinsicBounds(left != null ? scaledDrawable : null, top != null ? scaledDrawable : null,
                    right != null ? scaledDrawable : null, bottom != null ? scaledDrawable : null);

            // After every layout the drawables are set again, so their bounds follow the latest
            // measured height.
            button.addOnLayoutChangeListener((v, left1, top1, right1, bottom1, oldLeft, oldTop, oldRight, oldBottom) -> applyCompoundDrawables(button, left, scaledDrawable, top, right, bottom, v, left1, top1, right1, bottom1, oldLeft, oldTop, oldRight, oldBottom));
            // Forces one more layout after the first global layout, so the listener above runs
            // once a real measured height exists.
            runOnGlobalLayout(button, button::requestLayout);
        }
    }

    /**
     * The layout coordinates are ignored; only which original slots were non-null decides where
     * scaledDrawable is placed, and setting them again re-reads its intrinsic size.
     */
    private static void applyCompoundDrawables(TextView button, Drawable left, ScaleDrawable scaledDrawable, Drawable top,
                                               Drawable right, Drawable bottom, View v, int left1, int top1, int right1, int bottom1, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        button.setCompoundDrawablesWithIntrinsicBounds(left != null ? scaledDrawable : null, top != null ? scaledDrawable : null,
                right != null ? scaledDrawable : null, bottom != null ? scaledDrawable : null);
    }


    public static void loadImageResourceAsync(int id, SimpleImageLoadingListener callback) {
        String key = "drawable://" + id;
        // Options cache in memory only; the callback receives the bitmap without any view being
        // involved.
        ImageLoader.getInstance().loadImage(key, buildImageOptions(false), callback);
    }

    public static void loadResourceImage(int id, ImageView imageView) {
        String key = "drawable://" + id;
        // Same memory-only options as loadImageResourceAsync, but the loader puts the result into
        // imageView itself.
        ImageLoader.getInstance().displayImage(key, imageView, buildImageOptions(false));
    }

    public static void loadRoundedResourceImage(int id, ImageView imageView, int cornerRadius) {
        String key = "drawable://" + id;

        // Rounded corners are applied by the displayer at display time, and the resource is cached
        // in memory only, since it can be decoded again from the app.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(cornerRadius))
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .considerExifParams(true)
                .build();

        ImageLoader.getInstance().displayImage(key, imageView, options);
    }

    public static void loadImageAsync(String url, SimpleImageLoadingListener callback) {
        // No options are passed, so the loader's configured defaults apply.
        ImageLoader.getInstance().loadImage(url, callback);
    }

    public static void loadImageWithFallback(String key, ImageView imageView, int fallbackId) {
        // Passing null options makes the loader use its configured default options, while a
        // failure still falls back to fallbackId.
        loadImageWithOptions(key, imageView, null, fallbackId);
    }

    public static void loadImageWithOptions(String key, ImageView imageView, DisplayImageOptions options, int fallbackId) {

        ImageLoader.getInstance().displayImage(key, imageView,
                options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Logs the failure type and cause before falling back.
                        DebugLog.debug("Utils", "onLoadingFailed");
                        DebugLog.debug("Utils", String.valueOf(failReason.getType()));
                        DebugLog.debug("Utils", String.valueOf(failReason.getCause()));
                        // The fallback is set as the view background rather than its image, so it
                        // shows behind whatever the view already displays; a null view skips it.
                        if (imageView != null)
                            imageView.setBackgroundResource(fallbackId);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        DebugLog.debug("Utils", "onLoadingCancelled");
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                  Bitmap loadedImage) {
                    }
                });
    }

    public static void loadRoundedImage(String key, ImageView imageView, int cornerRadius, int fallbackId) {
        // Unlike the resource variant, remote images here are cached on disk as well as in memory.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(cornerRadius))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        loadImageWithOptions(key, imageView, options, fallbackId);
    }

    public static void showPlayerImage(String url, ImageView position) {
        int fallbackId = DrawableIds.playerPlaceholder;
        // A null or empty URL skips the loader's network path and shows the placeholder resource,
        // rounded or plain to match the layout setting.
        if (!TextUtils.isEmpty(url)) {

            // 100 is passed as the corner radius to RoundedBitmapDisplayer in both rounded
            // branches.
            if (LayoutConfig.player_image_rounded)
                loadRoundedImage(url, position, 100, fallbackId);
            else
                loadImageWithFallback(url, position, fallbackId);
        } else {
            if (LayoutConfig.player_image_rounded)
                loadRoundedResourceImage(fallbackId, position, 100);
            else
                position.setImageResource(fallbackId);
        }
    }

    /**
     * Returns the builder unbuilt so callers can add more settings; it caches on disk but not in
     * memory, the reverse of buildImageOptions.
     */
    public static DisplayImageOptions.Builder defaultImageOptionsBuilder() {
        return new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .considerExifParams(true);
    }

    public static DisplayImageOptions buildImageOptions(boolean offlineEnabled) {
        // Memory caching is always on; offlineEnabled only decides whether images are also written
        // to disk.
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder()
                .cacheOnDisk(offlineEnabled)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .considerExifParams(true);
        return displayOptionsBuilder.build();
    }

    public static Fragment findVisibleFragment(FragmentManager manager, String tag) {
        // Returns null unless the fragment with that tag exists, is added, has a view and is
        // visible; any one failing check yields null.
        Fragment existingFragment = manager.findFragmentByTag(tag);
        if (existingFragment != null && existingFragment.getView() != null && existingFragment.isAdded() && existingFragment.isVisible()) return existingFragment;
        return null;
    }

    public static FragmentManager findTopmostFragmentManager(FragmentManager fragmentManager) {
        // Searches depth-first through visible fragments for the descendant manager with the
        // deepest back stack: if two visible children lead to managers holding 1 and 3 entries,
        // the one with 3 wins, and a tie keeps the first found.
        List<Fragment> childFragments = fragmentManager.getFragments();
        FragmentManager topmostChild = null;

        if (childFragments != null && childFragments.size() > 0) {
            for (Fragment fragment : childFragments) {
                if (fragment != null && fragment.isVisible()) {
                    // Recursively check each child fragment
                    FragmentManager fm = findTopmostFragmentManager(fragment.getChildFragmentManager());

                    // Managers with empty back stacks are skipped, so when no descendant has
                    // entries the input manager is returned, even if its own stack is empty.
                    if (fm.getBackStackEntryCount() > 0) {
                        // If this is the first found top-most fragment manager
                        if (topmostChild == null)
                            topmostChild = fm;

                        // Check if the new top-most fragment has more back stack entries than the current one
                        else if (fm.getBackStackEntryCount() > topmostChild.getBackStackEntryCount()) {
                            topmostChild = fm;
                        }
                    }
                }
            }
        }

        // If no visible child fragments or their managers have any back stack entries, return the current fragment manager
        return topmostChild != null ? topmostChild : fragmentManager;
    }

    /** Seconds since the device booted. */
    public static int uptimeSeconds() {
        // elapsedRealtime keeps counting through deep sleep and is unaffected by wall-clock
        // changes, so this suits measuring intervals.
        return (int) (SystemClock.elapsedRealtime() / 1000);
    }

    public static int currentUnixTimeSeconds() {
        // Wall-clock time, which moves when the user or network sets the clock.
        return (int) (System.currentTimeMillis() / 1000L);
    }

    public static void openFacebookPage(Context context) {
        if (context == null) return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + ConfigManager.getInstance().getFacebookPageId()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            // The prompt timer starts only after startActivity returns without throwing.
            scheduleFeedbackPrompt(context);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ConfigManager.getInstance().getFacebookPageUrl()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                scheduleFeedbackPrompt(context);
            } catch (ActivityNotFoundException ex) {
                // If no app can open the web URL either, the error is recorded in Crashlytics and
                // nothing else happens.
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }

    public static void rateApp(Context context) {
        String assignedAppId = ConfigManager.getInstance().getAppMarketAppId();
        // An empty configured market id falls back to the app's own package name.
        String appId = assignedAppId.isEmpty() ? ScreenInfo.getInstance().getPackageName() : assignedAppId;
        ConfigManager.getInstance().getAppMarket().open(context, appId);
    }

    public static void openAppMarket(Context context, String packageId) {
        ConfigManager.getInstance().getAppMarket().open(context, packageId);
    }

    public static void openAppMarketLink(Context context, String appId, String url) {
        ConfigManager.getInstance().getAppMarket().openOrToast(context, appId, url);
    }

    public static void rateAppWithReward(Context appContext) {
        // Always opens the page for this app's own package, ignoring any configured market id,
        // unlike rateApp.
        openAppMarket(appContext, ScreenInfo.getInstance().getPackageName());

        // check for completion after 5 seconds
        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) { }

            @Override
            public void onFinish() {
                // The shown code waits rather than checking what happened in the store; the task
                // id is passed to ensureTaskCompleted only when the context implements
                // TaskManagerProvider and returns a manager.
                if (appContext instanceof TaskManager.TaskManagerProvider) {
                    TaskManager taskManager = ((TaskManager.TaskManagerProvider) appContext).getTaskManager();
                    if (taskManager != null) taskManager.ensureTaskCompleted(40);
                }
            }
        }.start();
    }

    public static void followOnTwitter(Context appContext) {
        if (appContext == null) return;

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://twitter.com/intent/follow?screen_name=" + ConfigManager.getInstance().getTwitterScreenName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);

            // check for completion after 5 seconds
            new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long l) { }

                @Override
                public void onFinish() {
                    if (appContext instanceof TaskManager.TaskManagerProvider) {
                        TaskManager taskManager = ((TaskManager.TaskManagerProvider) appContext).getTaskManager();
                        if (taskManager != null) taskManager.ensureTaskCompleted(45);
                    }
                }
            }.start();
        } catch (ActivityNotFoundException ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Shared by both branches of openFacebookPage; it follows the same 5-second pattern with its
     * own task id and needs the same Looper thread.
     */
    private static void scheduleFeedbackPrompt(Context appContext) {

        // check for completion after 5 seconds
        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) { }

            @Override
            public void onFinish() {
                if (appContext instanceof TaskManager.TaskManagerProvider) {
                    TaskManager taskManager = ((TaskManager.TaskManagerProvider) appContext).getTaskManager();
                    if (taskManager != null) taskManager.ensureTaskCompleted(53);
                }
            }
        }.start();
    }

    public static void playSoundEffect(Context context, String sound) {
        // With multiplayer mode off, the sound argument is ignored and the default sound plays.
        if (!ConfigManager.getInstance().isMultiplayerModeActive()) {
            SoundManager.getInstance().playSound(AdConstants.defaultSoundId);
        } else {
            int soundId;
            if (!TextUtils.isEmpty(sound)) {
                // A named sound is resolved by name as a raw resource; an empty or null name falls
                // back to the multiplayer default.
                soundId = ResourceHelper.getResourceId(sound, "raw");
            } else {
                soundId = AdConstants.multiplayerDefaultSoundId;
            }

            // Only playback is guarded: a Resources.NotFoundException from SoundManager is
            // recorded in Crashlytics instead of crashing.
            try {
                SoundManager.getInstance().playSound(soundId);
            } catch (Resources.NotFoundException ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }

    public static void setButtonIcon(Context context, int resourceId, String position, Button button) {
        if (context == null) return;
        Drawable imageDrawable = ContextCompat.getDrawable(context, resourceId);
        DrawableWrapper drawable = null;
        if (imageDrawable != null) {
            drawable = new DrawableWrapper(imageDrawable);
            // Icons shrink to 65% unless they are one of the two icons whose scale comes from
            // dimension resources: a 100 by 80 icon at 0.65 gets bounds of 65 by 52, after the int
            // cast truncates.
            float ratio = 0.65f;
            if (resourceId == DrawableIds.iconSmall) {
                ratio = ResourceHelper.getFloatResource(DimenIds.iconSmallScale);
            } else if (resourceId == DrawableIds.iconLarge) {
                ratio = ResourceHelper.getFloatResource(DimenIds.iconLargeScale);
            }
            drawable.setBounds(0, 0, (int) (imageDrawable.getIntrinsicWidth() * ratio), (int) (imageDrawable.getIntrinsicHeight() * ratio));
        }

        // Switching on a null position throws NullPointerException, and any value other than the
        // four names leaves the button unchanged; if the drawable could not be loaded, null is set
        // and that slot is cleared.
        switch (position) {
            case "left":
                button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                break;
            case "right":
                button.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                break;
            case "top":
                button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                break;
            case "bottom":
                button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                break;
        }
    }

    public static void setBackgroundResourceDrawable(View target, int resourceId) {
        Drawable uiElement = ResourceHelper.getDrawableResource(resourceId);
        target.setBackground(uiElement);
    }

    public static void setBackgroundKeepPadding(View target, int resourceId) {
        // setBackground can replace the view's padding with the new drawable's own padding, so the
        // current values are saved first and restored afterward.
        int pl = target.getPaddingLeft();
        int pt = target.getPaddingTop();
        int pr = target.getPaddingRight();
        int pb = target.getPaddingBottom();

        setBackgroundResourceDrawable(target, resourceId);

        target.setPadding(pl, pt, pr, pb);
    }

    public static void setBackgroundBitmap(View target, Bitmap source) {
        // Passing Resources lets BitmapDrawable take the display density into account when sizing
        // the bitmap.
        BitmapDrawable drawable = new BitmapDrawable(ResourceHelper.getResources2(), source);
        target.setBackground(drawable);
    }

    public static void setProgressColor(ProgressBar progressBar, int color) {
        // Expects a LayerDrawable with at least two layers and tints the layer at index 1; any
        // other progress drawable throws ClassCastException.
        Drawable progressDrawable = ((LayerDrawable) progressBar.getProgressDrawable()).getDrawable(1);
        if (progressDrawable != null) {
            // SRC_IN keeps the layer's shape and alpha and replaces its colours with color.
            progressDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public static void clearButtonDrawables(Context context, Button button) {
        button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    public static void sendContactEmail(Context context, String contactType) {
        // The contact type becomes the subject, and system info is always included.
        sendEmail(context, contactType, true);
    }

    public static void sendEmail(Context context, String subject, boolean includeSystemInfo) {
        // A null subject becomes a generic default, and the support summary is then appended,
        // giving "subject - summary".
        subject = subject == null ? "Contact Message" : subject;

        SupportInfo supportInfo = new SupportInfo(ScreenInfo.getInstance(), User.getInstance());
        subject += " - " + supportInfo.getSummary();
        // With system info, the body starts with the support header and a separator line and ends
        // with "Message: " so the user types after it; without it the body is empty.
        String message = includeSystemInfo ? (supportInfo.getHeader() + "----------------------------------\nMessage: ") : "";

        // ACTION_SENDTO with a bare mailto: URI limits the choice to email apps, and the recipient
        // goes in EXTRA_EMAIL rather than in the URI.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ConfigManager.getInstance().getSupportEmail()});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        try {
            context.startActivity(intent);
        } catch (Exception ex) {
            // Any failure to start an email app shows a dialog with the address instead and
            // records the exception; building the dialog needs a context that can show windows,
            // normally an Activity.
            new AlertDialog.Builder(context).setTitle("Cannot Open Email App")
                    .setMessage("Please contact us at \n" + ConfigManager.getInstance().getSupportEmail() + "!")
                    .setPositiveButton("Close", null)
                    .show();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    public static String getRelativeTime(long millis) {
            // Relative wording is used for times within a year of now, with seconds as the finest
            // unit; beyond a year a formatted date is used instead.
            return (String) DateUtils.getRelativeDateTimeString(AppContext.getContext(), millis, DateUtils.SECOND_IN_MILLIS, DateUtils.YEAR_IN_MILLIS, 32);
    }

    public static int getScoreColor(int percentage) {
        // Thresholds are inclusive: 80 and above is high, 50 to 79 is mid, and anything lower,
        // negatives included, is low.
        if (percentage >= 80) {
            return ResourceHelper.getColorResource(ColorIds.colorScoreHigh);
        } else if (percentage >= 50) {
            return ResourceHelper.getColorResource(ColorIds.colorScoreMid);
        } else {
            return ResourceHelper.getColorResource(ColorIds.colorScoreLow);
        }
    }

    public static Drawable getStatusIcon(String filter) {
        // An unknown filter gets the progress icon, and a null filter throws NullPointerException
        // from the switch.
        switch (filter) {
            case "Requests":
                return ResourceHelper.getDrawableResource(DrawableIds.statusRequestsIcon);
            case "Progress":
                return ResourceHelper.getDrawableResource(DrawableIds.statusProgressIcon);
            case "Finished":
                return ResourceHelper.getDrawableResource(DrawableIds.statusFinishedIcon);
            default:
                return ResourceHelper.getDrawableResource(DrawableIds.statusProgressIcon);
        }
    }

    public static Drawable getStatusIconSmall(String filter) {
        // Here the fallback is the requests icon, unlike in getStatusIcon.
        switch (filter) {
            case "Requests":
                return ResourceHelper.getDrawableResource(DrawableIds.statusRequestsIconSmall);
            case "Progress":
                return ResourceHelper.getDrawableResource(DrawableIds.statusProgressIconSmall);
            case "Finished":
                return ResourceHelper.getDrawableResource(DrawableIds.statusFinishedIconSmall);
            default:
                return ResourceHelper.getDrawableResource(DrawableIds.statusRequestsIconSmall);
        }
    }

    public static String getStatusText(String filter) {
        // Unknown filters return an empty string rather than a resource.
        switch (filter) {
            case "Requests":
                return ResourceHelper.getStringResource(ResourceIds2.statusRequestsText);
            case "Progress":
                return ResourceHelper.getStringResource(ResourceIds2.statusProgressText);
            case "Finished":
                return ResourceHelper.getStringResource(ResourceIds2.statusFinishedText);
            default:
                return "";
        }
    }

    public static void startActivitySafely(Context context, Intent intent, String tag) {
        // Only ActivityNotFoundException is caught and logged under the given tag; other
        // exceptions propagate.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CrashlyticsHelper.logMessage(tag, "Activity not found");
        }
    }

    public static void copyToClipboard(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label is the user-visible description of the clip, not its content.
        ClipData clip = ClipData.newPlainText(label, text);
        clipboard.setPrimaryClip(clip);

        Toast.makeText(context, "Copied!", Toast.LENGTH_LONG).show(); // Show a toast to confirm the action
    }

    public static ArrayList<ContentValues> cursorToContentValuesList(Cursor cursor) {
        ArrayList<ContentValues> contentValuesList = new ArrayList<>();
        // An empty cursor leaves the list empty; the cursor is moved from the first row to past
        // the last and is not closed, so the caller still owns it.
        if (cursor.moveToFirst()) {
            do {
                ContentValues values = new ContentValues();
                // Each row gets a fresh ContentValues, so entries do not share data.
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                contentValuesList.add(values);
            } while (cursor.moveToNext());
        }
        return contentValuesList;
    }

    public static void hideKeyboard(Context context, View editText) {
        if (editText == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the view, so it must be attached; HIDE_NOT_ALWAYS leaves the
        // keyboard up if the user forced it open.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static String formatClockMinutesSeconds(long duration) {
        // Takes milliseconds and shows only minutes and seconds: 3,725,000 ms (1 h 2 min 5 s)
        // gives "02:05", and 0 gives "00:00".
        int[] timeUnits = splitDuration(duration);
        int days = timeUnits[0];
        int hours = timeUnits[1];
        int minutes = timeUnits[2];
        int seconds = timeUnits[3];

        String formattedDuration = "";

        // The leading space is removed by the trim below.
        formattedDuration += String.format(Locale.US, " %02d:", minutes);
        formattedDuration += String.format(Locale.US, "%02d", seconds);

        formattedDuration = formattedDuration.trim();
        return formattedDuration;
    }

    public static String formatLongDuration(long duration) {
        // Takes milliseconds and lists each nonzero unit in singular or plural: 90,061,000 ms
        // gives "1 day 1 hour 1 min 1 sec", and 0 gives an empty string.
        int[] timeUnits = splitDuration(duration);
        int days = timeUnits[0];
        int hours = timeUnits[1];
        int minutes = timeUnits[2];
        int seconds = timeUnits[3];

        String formattedDuration = "";

        if (days > 0) {
            formattedDuration += String.format(Locale.US, "%d " + (days == 1 ? "day" : "days"), days);
        }
        if (hours > 0) {
            formattedDuration += String.format(Locale.US, " %d " + (hours == 1 ? "hour" : "hours"), hours);
        }
        if (minutes > 0) {
            formattedDuration += String.format(Locale.US, " %d " + (minutes == 1 ? "min" : "mins"), minutes);
        }
        if (seconds > 0) {
            formattedDuration += String.format(Locale.US, " %d " + (seconds == 1 ? "sec" : "secs"), seconds);
        }

        // Every part after days starts with a space, so trimming removes the leading one when days
        // is zero.
        formattedDuration = formattedDuration.trim();
        return formattedDuration;
    }

    public static String formatShortestDuration(long duration) {
        // Only the larger of days or hours is shown: 2 days 5 hours gives "2 days", and anything
        // under one hour gives an empty string.
        int[] timeUnits = splitDuration(duration);
        int days = timeUnits[0];
        int hours = timeUnits[1];
        int minutes = timeUnits[2];
        int seconds = timeUnits[3];

        String formattedDuration = "";

        if (days > 0) {
            formattedDuration = String.format(Locale.US, "%d " + (days > 1 ? "days" : "day"), days);
        } else if (hours > 0) {
            formattedDuration = String.format(Locale.US, "%d " + (hours > 1 ? "hours" : "hour"), hours);
        }

        return formattedDuration;
    }

    public static String formatShortDuration(long duration) {
        // Once a unit is shown, every smaller unit follows, zero-padded: 3,725,000 ms gives "01h
        // 02m 05s", 5,000 ms gives "05s", and 0 gives "".
        int[] timeUnits = splitDuration(duration);
        int days = timeUnits[0];
        int hours = timeUnits[1];
        int minutes = timeUnits[2];
        int seconds = timeUnits[3];

        String formattedDuration = "";

        if (days > 0) {
            formattedDuration += String.format(Locale.US, "%02dd", days);
        }
        if (hours > 0 || days > 0) {
            formattedDuration += String.format(Locale.US, " %02dh", hours);
        }
        if (minutes > 0 || hours > 0 || days > 0) {
            formattedDuration += String.format(Locale.US, " %02dm", minutes);
        }
        if (seconds > 0 || minutes > 0 || hours > 0 || days > 0) {
            formattedDuration += String.format(Locale.US, " %02ds", seconds);
        }

        formattedDuration = formattedDuration.trim();
        return formattedDuration;
    }

    public static String formatDigitalDuration(long duration) {
        // This one takes seconds, not milliseconds, and repeats the splitDuration arithmetic in
        // seconds: 3,725 gives "01:02:05", 59 gives "59", and 0 gives "".
        int days = (int) TimeUnit.SECONDS.toDays(duration);
        int hours = (int) (TimeUnit.SECONDS.toHours(duration) - (days * 24));
        int minutes = (int) (TimeUnit.SECONDS.toMinutes(duration) - (TimeUnit.SECONDS.toHours(duration) * 60));
        int seconds = (int) (TimeUnit.SECONDS.toSeconds(duration) - (TimeUnit.SECONDS.toMinutes(duration) * 60));

        String formattedDuration = "";

        if (days > 0) {
            formattedDuration += String.format(Locale.US, "%02d:", days);
        }
        if (hours > 0 || days > 0) {
            formattedDuration += String.format(Locale.US, "%02d:", hours);
        }
        if (minutes > 0 || hours > 0 || days > 0) {
            formattedDuration += String.format(Locale.US, "%02d:", minutes);
        }
        if (seconds > 0 || minutes > 0 || hours > 0 || days > 0) {
            formattedDuration += String.format(Locale.US, "%02d", seconds);
        }

        formattedDuration = formattedDuration.trim();
        return formattedDuration;
    }

    // Splits a millisecond duration into days, hours, minutes and seconds
    private static int[] splitDuration(long duration) {
        // Each smaller unit is its total minus the whole larger units: 90,061,000 ms gives 25
        // total hours minus 24, 1501 minutes minus 1500, and 90,061 seconds minus 90,060, i.e. {1,
        // 1, 1, 1}; sub-second remainders are dropped.
        int days = (int) TimeUnit.MILLISECONDS.toDays(duration);
        int hours = (int) (TimeUnit.MILLISECONDS.toHours(duration) - (days * 24));
        int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(duration) - (TimeUnit.MILLISECONDS.toHours(duration) * 60));
        int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(duration) - (TimeUnit.MILLISECONDS.toMinutes(duration) * 60));
        return new int[]{days, hours, minutes, seconds};
    }

    public static String joinWithComma(List<String> list) {
        // The separator is a bare comma with no space.
        return joinWithSeparator(list, ",");
    }

    /**
     * No-op.
     */
    public static void doNothing(View ignored) {

    }

    public static String joinWithSeparator(List<String> list, String separator) {
        StringBuilder res = new StringBuilder();
        // The separator goes between items only: ["a", "b", "c"] gives "a,b,c", one item gives it
        // alone, an empty list gives "", and a null item appears as "null".
        for (int i = 0; i < list.size(); ++i) {
            res.append(list.get(i));
            if (i != list.size() - 1) {
                res.append(separator);
            }
        }

        return res.toString();
    }

    /**
     * Callback with no argument and no result, used by runIfNetworkAvailable, runIfActivityAlive
     * and runOnActivity.
     */
    public interface Action {
        void call();
    }
}
