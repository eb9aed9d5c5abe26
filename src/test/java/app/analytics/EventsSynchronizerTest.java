package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.awaitHome;
import static testsupport.AppDriver.launch;
import static testsupport.AppDriver.run;
import static testsupport.AppDriver.setStatic;

import app.util.ApiUrls;
import app.util.AppPrefs;

import com.telvevel.logocore.views.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import testsupport.StandInApi;

/** The stored like/dislike events posted to the stand-in server (events). */
@RunWith(RobolectricTestRunner.class)
public class EventsSynchronizerTest {

    /** The player leaves the app a minute after coming in. */
    private static void leaveAMinuteLater(ActivityController<MainActivity> app) {
        // The sync's minute is read off the wall clock, which the app's clock here does not move.
        setStatic(EventsSynchronizer.class, "lastSyncTime", (int) (System.currentTimeMillis() / 1000) - 61);
        app.pause().stop();
    }

    @Test
    public void storedEventsAreSentOnLeavingTheAppAndKeptUntilTheServerHasThem() throws Exception {
        ActivityController<MainActivity> app = launch(MainActivity.class);
        awaitHome(app.get());
        // The player liked one logo and disliked another.
        AppPrefs.addLikedLogo(1003);
        AppPrefs.addDislikedLogo(1004);

        String eventsUrl = ApiUrls.eventsUrl;
        ApiUrls.eventsUrl = eventsUrl + "-unavailable";
        try {
            leaveAMinuteLater(app);
            run(2000);
        } finally {
            ApiUrls.eventsUrl = eventsUrl;
        }
        assertEquals("1003", AppPrefs.getLikedLogos());

        int received = StandInApi.events().size();
        app.restart().resume();
        leaveAMinuteLater(app);
        // The server has them; the app, whose main thread has not run since, has not heard back.
        long end = System.currentTimeMillis() + 10000;
        while (StandInApi.events().size() == received && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        List<Map<String, Object>> all = StandInApi.events();
        assertEquals(received + 1, all.size());
        String sent = String.valueOf(all.get(received).get("data")).replace(" ", "");
        assertTrue(sent, sent.contains("{\"event\":\"like\",\"params\":{\"ids\":[1003]}}"));
        assertTrue(sent, sent.contains("{\"event\":\"dislike\",\"params\":{\"ids\":[1004]}}"));
        assertEquals("1003", AppPrefs.getLikedLogos());
        // A like while the post is in flight is kept for the next one.
        AppPrefs.addLikedLogo(1005);

        run(500);
        assertEquals("1005", AppPrefs.getLikedLogos());
        assertEquals("", AppPrefs.getDislikedLogos());
    }
}
