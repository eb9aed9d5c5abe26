/*
 * Checks that the home screen's feedback button plays the click sound through SoundManager's
 * SoundPool, and that it stays silent after the settings sound row is tapped. Reflection reads the
 * singleton's private pool and loading map, because the test must tell the shadow pool that the
 * sound loaded before a play can be recorded.
 */
package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.*;

import android.media.SoundPool;
import android.view.View;

import com.telvevel.logocore.views.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.Map;

import app.resources.AdConstants;
import app.resources.R;
import app.resources.ViewIds;
import testsupport.MpDriver;

/** SoundManager plays the raw sounds that AdConstants names, and nothing once sound is off in settings. */
@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

    @Test
    public void hintsStoreButtonPlaysTheClickSoundUntilSoundIsTurnedOffInSettings() throws Exception {
        MainActivity act = launchHome();
        View home = fragment(act, "MainFragment").getView();
        // The pool is private, so it is read by reflection to get its Robolectric shadow.
        Field poolField = SoundManager.class.getDeclaredField("soundPool");
        poolField.setAccessible(true);
        ShadowSoundPool pool = Shadows.shadowOf((SoundPool) poolField.get(SoundManager.getInstance()));

        // The first tap loads the sound (on a thread of its own); the platform reports it loaded.
        click(home.findViewById(R.id.feedback_button));
        Field sounds = SoundManager.class.getDeclaredField("soundsById");
        sounds.setAccessible(true);
        // The same map instance is kept, so the polling below sees entries added after this line.
        Map<?, ?> loading = (Map<?, ?>) sounds.get(SoundManager.getInstance());
        waitUntil("click sound loading", () -> loading.containsKey(AdConstants.clickSound), 3000);
        // Play is checked only after this load report, so the second tap is the one that must play
        // the sound.
        pool.notifyResourceLoaded(AdConstants.clickSound, true);
        // The button takes one tap in 700 ms of wall time.
        MpDriver.pace(800);
        click(home.findViewById(R.id.feedback_button));
        assertTrue(pool.wasResourcePlayed(AdConstants.clickSound));

        click(home.findViewById(R.id.gear_button));
        waitUntil("settings dialog", () -> fragment(act, "settings") != null && fragment(act, "settings").getView() != null, 5000);
        click(fragment(act, "settings").getView().findViewById(ViewIds.layoutSound));
        // Clears the play from the earlier tap, so the assertion below sees only the tap made with
        // sound off.
        pool.clearPlayed();
        MpDriver.pace(800);
        click(home.findViewById(R.id.feedback_button));
        assertFalse(pool.wasResourcePlayed(AdConstants.clickSound));
    }
}
