/*
 * Checks an ordering race in GameSession: start begins the config fetch, and the callback is set
 * only after that fetch has returned, yet it must still receive the config.
 */
package app.drawer;

import static org.junit.Assert.assertNotNull;
import static testsupport.AppDriver.*;

import android.app.Activity;

import com.parse.ParseConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import app.platform.ConfigSource;

/** The remote config from the Parse server reaches the activity's config hook. */
@RunWith(RobolectricTestRunner.class)
public class GameSessionTest {

    /** BaseActivity starts the session first and sets its callback only after the game data is loaded. */
    @Test
    public void configFetchedBeforeTheCallbackIsSetIsHandedToItOnceSet() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameSession session = new GameSession(activity);
        session.start();
        // A second fetch, waited for, lets the session's own fetch come back first.
        ParseConfig.get();
        run(500);

        AtomicReference<ConfigSource> delivered = new AtomicReference<>();
        // Setting the callback late must hand over the config that has already arrived; the
        // reference records what is delivered.
        session.setConfigCallback(delivered::set);
        // Waits up to three seconds, since the hand-over may come on a later loop pass rather than
        // inside setConfigCallback.
        waitUntil("config handed over", () -> delivered.get() != null, 3000);
        assertNotNull(delivered.get());
    }
}
