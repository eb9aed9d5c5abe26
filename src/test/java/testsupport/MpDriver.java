/*
 * Sets up multiplayer for a test and drives the app against the server, which runs in real time.
 * Before launch, signedInAccount or unlockMultiplayer reset the multiplayer singletons and write
 * the preferences the app reads. After launch, openMultiplayer goes from MainFragment to
 * MPPlayFragment, and find, awaitDialog, withText and clickOn locate and press what the app shows.
 * paceUntil and pace put sleeps between short looper steps, so app time moves no faster than wall
 * time and the app's timers keep in line with the server's.
 */
package testsupport;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Multiplayer steps shared by the tests: an account of the stand-in server saved as the app's
 * session, the home screen's multiplayer button, fragments and dialogs found wherever the app put
 * them, and a clock that keeps pace with the server, which runs in real time.
 */
public final class MpDriver {

    private MpDriver() {
    }

    /**
     * A fresh account saved as the app's session, with multiplayer unlocked as the app saves it
     * once enough logos are solved. Call before launching the app.
     */
    public static SocketPlayer signedInAccount() {
        // Resetting the singletons before the preferences are written and before launch means the
        // app starts with these cleared.
        freshProcess();
        SocketPlayer account = SocketPlayer.newGuest();
        // commit writes at once, unlike apply, so the values are stored before the test launches
        // the app.
        prefs().edit().putBoolean("multiplayer_unlocked", true).putString("auth_token", account.authToken).commit();
        return account;
    }

    /** Multiplayer unlocked as saved progress, without a session. Call before launching the app. */
    public static void unlockMultiplayer() {
        freshProcess();
        prefs().edit().putBoolean("multiplayer_unlocked", true).commit();
    }

    /**
     * What a new process starts without: the multiplayer singletons of an earlier test in this JVM
     * (its socket, signed in as another account, a pending link, the player's match state, the
     * one event dialog allowed at a time).
     */
    private static void freshProcess() {
        socket.SocketManager.getInstance().disconnect(true);
        com.telvevel.logocore.models.IntentCache.getInstance().clear();
        com.telvevel.logocore.models.user.User.getInstance().setMpUserState(com.telvevel.logocore.models.user.User.MPUserState.IDLE);
        AppDriver.setStatic(app.game.DialogQueueFragment.class, "currentDialog", null);
    }

    private static SharedPreferences prefs() {
        // The app's file named "preferences" in mode 0 (MODE_PRIVATE), the same one that the edits
        // above write.
        return RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0);
    }

    /** Taps the home screen's multiplayer button and waits until the screen is up. */
    public static Fragment openMultiplayer(FragmentActivity activity) {
        Fragment home = AppDriver.fragment(activity, "MainFragment");
        // The button is looked up in MainFragment's view, so the home screen must be up first
        // (awaitHome); otherwise home is null and this line throws.
        AppDriver.click(home.getView().findViewById(app.resources.R.id.multiplayer_button));
        // Uses waitUntil, so app time may run ahead of wall time while this screen comes up.
        AppDriver.waitUntil("the multiplayer screen", () -> {
            Fragment mp = AppDriver.fragment(activity, "MPPlayFragment");
            return mp != null && mp.getView() != null;
        }, 10000);
        return AppDriver.fragment(activity, "MPPlayFragment");
    }

    /** Waits until the match list has loaded and shows (the stats row at least), and returns it. */
    public static androidx.recyclerview.widget.RecyclerView awaitMatchList(FragmentActivity activity) {
        // Uses paceUntil, because the list waits on the server's replies in real time; letting app
        // time race ahead could let the app's own timers expire first.
        paceUntil("the match list", () -> {
            View list = activity.findViewById(app.resources.ViewIds.matchesList);
            // isShown needs the list and all its ancestors to be visible, and getChildCount counts
            // the rows laid out as views, so at least one row must be bound, not just loaded.
            return list != null && list.isShown() && ((androidx.recyclerview.widget.RecyclerView) list).getChildCount() > 0;
        }, 15000);
        return activity.findViewById(app.resources.ViewIds.matchesList);
    }

    /** The first fragment of that class anywhere in the activity (child managers included). */
    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        // Depth-first in each manager's getFragments order: a fragment's children are searched
        // before its later siblings, and the first match in that order wins.
        for (Fragment f : fm.getFragments()) {
            // A fragment that is not added is skipped, and so are its child fragments.
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
            if (f.isAdded()) {
                T found = find(f.getChildFragmentManager(), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits (in real time) for a shown dialog of that class. */
    public static <T extends DialogFragment> T awaitDialog(FragmentActivity activity, Class<T> type, long timeoutMillis) {
        paceUntil(type.getSimpleName(), () -> {
            T d = find(activity, type);
            // Counts only once the Dialog exists and is showing; a dialog that is added but not
            // yet shown, or already dismissed, keeps the wait going.
            return d != null && d.getDialog() != null && d.getDialog().isShowing();
        }, timeoutMillis);
        // Looked up again after the wait; if the dialog was dismissed in between, this returns
        // null.
        return find(activity, type);
    }

    /** The visible text of a dialog fragment's window. */
    public static String text(DialogFragment dialog) {
        return AppDriver.visibleText(dialog.getDialog().getWindow().getDecorView());
    }

    /** The first shown view under root whose text is exactly that. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters with the CharSequence, so styled text matches too; the
        // match is exact, without trimming or case folding.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the shown view with that text in a dialog. */
    public static void clickText(DialogFragment dialog, String text) {
        clickOn(dialog.getDialog().getWindow().getDecorView(), text);
    }

    /** Clicks the shown view with that text, or the nearest clickable view around it (a list row). */
    public static void clickOn(View root, String text) {
        View view = withText(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + AppDriver.visibleText(root));
        }
        // Climbs from the text to the nearest parent with a click listener, such as a list row. It
        // stops at the root, whose parent is not a View, and click then fails if the root has no
        // listener either.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        AppDriver.click(view);
    }

    /** Steps the app's clock in step with the wall clock until the condition holds. */
    public static void paceUntil(String what, BooleanSupplier condition, long timeoutMillis) {
        // The timeout is in wall time, and since pace keeps the clocks together it is also roughly
        // the app time waited.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pace(50);
        }
    }

    /** Lets about that much app time and wall time pass together. */
    public static void pace(long millis) {
        // Each round steps 25 ms of app time and sleeps 15 ms plus the 10 ms inside step, about 25
        // ms of wall time, so pace(50) makes about two rounds. The loop is bounded by the wall
        // clock, so app time never runs more than one step ahead.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            AppDriver.step(25);
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
