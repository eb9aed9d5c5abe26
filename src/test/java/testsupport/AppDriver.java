/*
 * Drives the app under Robolectric with the main looper and the choreographer both paused, so
 * nothing on the main thread runs until a test steps it. launch and launchWith open the game
 * package's MainActivity through open, check the intent it started and build that activity.
 * awaitHome, waitUntil, run and runDrawing all move time through step, which idles the main looper
 * for a slice of app time and then sleeps briefly so background threads can progress.
 * finishStartedActivity plays out a for-result round trip on the caller's controller. State that
 * outlives a test is reset by reflection: the RxBus subscribers in open, and any static through
 * setStatic.
 */
package testsupport;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as Android would under Robolectric (StandInServerListener has started the stand-in
 * server that the app's settings point at): the manifest's launcher activity, which hands over to the main activity. The main
 * looper is paused, so the driver steps it (and lets background threads work) until a condition holds.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Starts the launcher activity and returns the activity it hands over to, once created. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> expected) {
        // ACTION_MAIN with CATEGORY_LAUNCHER is the intent the system sends when the app's icon is
        // tapped.
        return launchWith(expected, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Starts the launcher activity with the given intent (a link the user opened ...). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launchWith(Class<T> expected, Intent launcher) {
        // The launcher activity goes through setup (create, start, resume), but Robolectric does
        // not follow the start it makes; the instance is kept only to read that start.
        Activity splash = open(com.telvevel.game.MainActivity.class, launcher).get();
        // Consumes an intent the launcher passed to startActivity during its setup; it is null if
        // it started none.
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        // The intent only carries a ComponentName, so class names are compared; a start of any
        // other screen fails the test with the intent in the message.
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("launcher started " + next + ", not " + expected.getName());
        }
        // The target is built from the handed-over intent, extras included, as the system would
        // start it; the launcher activity is left as it is, neither finished nor destroyed here.
        return (ActivityController<T>) Robolectric.buildActivity(expected, next).setup();
    }

    /** Starts an activity with an intent that names it (a tapped notification's ...). */
    public static <T extends Activity> ActivityController<T> open(Class<T> activity, Intent intent) {
        // Frames run only as the app's clock advances: the home screen animates forever, and with
        // free-running frames the looper would never be idle.
        ShadowChoreographer.setPaused(true);
        // With the choreographer paused, a frame runs for each 16 ms of app time that the looper
        // is idled, so one 50 ms step runs about three frames.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // This must come before setup: the new screens subscribe while they are created, and
        // clearing afterwards would drop them too.
        unsubscribeEarlierScreens();
        return Robolectric.buildActivity(activity, intent).setup();
    }

    /**
     * RxBus is process-wide and calls its subscribers on the posting thread: the screens of an earlier
     * test in this JVM (never destroyed) would get this test's events, from its background start-up.
     */
    private static void unsubscribeEarlierScreens() {
        try {
            // disposableMap is read as a static (get(null)), and its keys are the subscribers.
            java.lang.reflect.Field field = app.util.RxBus.class.getDeclaredField("disposableMap");
            field.setAccessible(true);
            // The loop runs over a copy of the keys, so it stays independent of whatever
            // unsubscribe does to the map.
            for (Object subscriber : new java.util.ArrayList<>(((java.util.Map<?, ?>) field.get(null)).keySet())) {
                app.util.RxBus.unsubscribe(subscriber);
            }
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test at once, instead of leaving earlier
            // screens subscribed.
            throw new AssertionError(e);
        }
    }

    /** Launches the app and steps it until the home screen (MainFragment, under its tag) has its view. */
    public static com.telvevel.logocore.views.MainActivity launchHome() {
        return awaitHome(launch(com.telvevel.logocore.views.MainActivity.class).get());
    }

    /** Steps the app until the home screen (MainFragment, under its tag) has its view and the served remote config is in. */
    public static <T extends app.ui.BaseActivity> T awaitHome(T activity) {
        // The bound is 30 s of wall time; each try also moves app time by 50 ms, so start-up work
        // on the main looper and on other threads both get to run.
        waitUntil("the home screen", () -> {
            Fragment home = fragment(activity, "MainFragment");
            // A fragment found by its tag can be added before it has created its view.
            // configLoaded is read again on every poll.
            return home != null && home.getView() != null && configLoaded(activity);
        }, 30000);
        return activity;
    }

    /**
     * The field is looked up on BaseActivity itself, not on activity.getClass(), because
     * getDeclaredField does not search superclasses.
     */
    private static boolean configLoaded(app.ui.BaseActivity activity) {
        try {
            java.lang.reflect.Field field = app.ui.BaseActivity.class.getDeclaredField("configLoaded");
            field.setAccessible(true);
            return field.getBoolean(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Steps the main looper (and gives background threads time) until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition, long timeoutMillis) {
        // The timeout is in wall time. Each try sleeps at least 10 ms and moves app time 50 ms, so
        // a 30 s wait makes at most about 3000 tries, up to about 150 s of app time.
        long end = System.currentTimeMillis() + timeoutMillis;
        // The condition is checked before any step, so one that already holds returns without
        // moving the clock.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            step(50);
        }
    }

    /** Runs what the main looper has due within the next millis of app time, then lets threads work. */
    public static void step(long millis) {
        // idleFor moves the paused main looper's clock ahead by millis and runs every message due
        // up to then, choreographer frames included.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            // This is real time for threads off the main looper (network, executors), whose
            // results post back to it; without it a tight loop could outrun them.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Lets the app run for the given app time, in small steps. */
    public static void run(long millis) {
        // Rounds up to whole 50 ms steps: run(120) steps at t = 0, 50 and 100, so 150 ms of app
        // time; run(0) does nothing.
        for (long t = 0; t < millis; t += 50) {
            step(50);
        }
    }

    /**
     * Lets the app run while its window is drawn every step, so what moves only as views draw
     * (computeScroll: drawers, scrollers) moves too.
     */
    public static void runDrawing(Activity activity, long millis) {
        View decor = activity.getWindow().getDecorView();
        for (long t = 0; t < millis; t += 50) {
            // A decor that has not been laid out has zero size, and createBitmap throws for a zero
            // width or height, so drawing waits until layout gives it a size.
            if (decor.getWidth() > 0 && decor.getHeight() > 0) {
                android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                        android.graphics.Bitmap.Config.ARGB_8888);
                // Drawing the tree calls computeScroll on each child as it is drawn, which moves
                // scrollers and drawers on; the pixels are thrown away.
                decor.draw(new android.graphics.Canvas(bitmap));
                // Freed on every pass, so a long run does not pile up one full-window ARGB_8888
                // bitmap per step.
                bitmap.recycle();
            }
            step(50);
        }
    }

    /**
     * The screen the caller last started for a result (a sign-in screen ...) runs and returns as
     * on a device: the caller pauses, the started activity runs to its finish, its result reaches
     * the caller's onActivityResult, the caller resumes. Returns the started intent.
     */
    public static Intent returnFromStartedActivity(ActivityController<? extends Activity> caller) {
        return finishStartedActivity(caller, false);
    }

    /** As returnFromStartedActivity, but the user backs out of the started screen (RESULT_CANCELED, no data). */
    public static Intent cancelStartedActivity(ActivityController<? extends Activity> caller) {
        return finishStartedActivity(caller, true);
    }

    @SuppressWarnings("unchecked")
    private static Intent finishStartedActivity(ActivityController<? extends Activity> caller, boolean cancel) {
        Activity activity = caller.get();
        // Consumes the recorded start, so each call handles one startActivityForResult; calling
        // again with no new start fails.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        if (started == null) {
            throw new AssertionError("no activity was started for a result");
        }
        // The caller pauses first, as on a device, before the started screen runs.
        caller.pause();
        // These defaults are what a cancel delivers; the other path overwrites both.
        int resultCode = Activity.RESULT_CANCELED;
        Intent data = null;
        if (!cancel) {
            try {
                // The class is loaded by the name in the intent's component, so this needs an
                // explicit intent to a class on the test classpath.
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
                // setup runs the started screen through create and resume; whatever it passed to
                // setResult during that is what the next two lines read.
                Activity screen = Robolectric.buildActivity(type, started.intent).setup().get();
                resultCode = Shadows.shadowOf(screen).getResultCode();
                data = Shadows.shadowOf(screen).getResultIntent();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        // receiveResult calls the caller's onActivityResult with the request code recorded at the
        // start, while the caller is still paused, so the result comes before the resume.
        Shadows.shadowOf(activity).receiveResult(started.intent, resultCode, data);
        caller.resume();
        // One step runs whatever the result handling or the resume posted to the main looper,
        // before the test looks.
        step(50);
        return started.intent;
    }

    /**
     * Sets a static field, e.g. a singleton back to null: statics outlive a test in this JVM, while
     * a new process (and the next test's fresh preferences) would start without them.
     */
    public static void setStatic(Class<?> owner, String field, Object value) {
        try {
            // Only a field declared on owner itself is found, not an inherited one. A static final
            // field cannot be set this way: that fails with IllegalAccessException, turned into an
            // AssertionError.
            java.lang.reflect.Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Searches only the activity's top-level fragment manager, so a fragment with this tag in a
     * child manager is not found; MpDriver.find also searches child managers.
     */
    public static Fragment fragment(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Clicks a view as a user would, then lets the app react. */
    public static void click(View view) {
        // performClick returns false when no OnClickListener ran; that fails the test here,
        // instead of doing nothing without a sign.
        if (!view.performClick()) {
            throw new AssertionError("view has no click listener: " + view);
        }
        // One step lets the app handle what the listener posted.
        step(50);
    }

    /** The visible text of a view tree, one line per shown TextView, for assertions and printing. */
    public static String visibleText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE hides its whole subtree, so the walk stops there and never
        // reaches its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add no blank lines, and Buttons and EditTexts count because they are
        // TextViews; lines come out depth-first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
