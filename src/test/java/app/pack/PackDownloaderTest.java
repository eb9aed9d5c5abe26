/*
 * Covers downloading pack images from the CDN: the background fetch of the first unlocked pack,
 * the download behind a progress dialog when a pack is opened, the fallback to a second CDN, and
 * the per-row download buttons in offline mode. Every test starts from fresh game progress. The
 * CDN URLs live in the shared ConfigManager, so they are captured when the test object is built
 * and put back after each test. Downloads are checked both through PackDownloader's own flag and
 * by looking for non-empty files in the local cache.
 */
package app.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.click;
import static testsupport.AppDriver.fragment;
import static testsupport.AppDriver.launchHome;
import static testsupport.AppDriver.run;
import static testsupport.AppDriver.visibleText;
import static testsupport.AppDriver.waitUntil;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.core.FileUtils;
import app.dialogs.ProgressDialog2;
import app.resources.R;
import app.resources.ViewIds;
import app.screen.ScreenInfo;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.views.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.GameProgress;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PackDownloaderTest {
    /**
     * Read when the test instance is created, before any test changes them, so that restoreConfig
     * can put the values back.
     */
    private final String cdn = ConfigManager.getInstance().getCdnUrl();
    private final String cdn2 = ConfigManager.getInstance().getCdnUrl2();

    @Before
    public void freshStart() {
        GameProgress.fresh();
    }

    @After
    public void restoreConfig() {
        ConfigManager.getInstance().setString("cdn_url", cdn);
        ConfigManager.getInstance().setString("cdn_url_2", cdn2);
    }

    /**
     * The packs screen fetches the first unlocked pack in the background; opening a pack whose
     * images are missing downloads them from the CDN behind a progress dialog, then opens it.
     */
    @Test
    public void packImagesDownloadInBackgroundAndWithProgressOnOpen() {
        MainActivity activity = launchHome();
        Fragment play = openPlay(activity);
        // Pack 101 is fetched without any tap while 102 is not; the tap on list position 1 below
        // is expected to open pack 102.
        waitUntil("the background download of pack 1", () -> PackDownloader.getInstance().isDownloaded(101), 10000);
        assertTrue(imagesCached(101));
        assertFalse(PackDownloader.getInstance().isDownloaded(102));
        assertFalse(imagesCached(102));

        ArrayList<String> shown = new ArrayList<>();
        // The callback is registered before the tap, so it is in place when the progress dialog's
        // view is created; false means only fragments of this manager are watched, not nested
        // ones.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                if (f instanceof ProgressDialog2) {
                    ((TextView) v.findViewById(ViewIds.progressPercent)).addTextChangedListener(new TextWatcher() {
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                        public void onTextChanged(CharSequence s, int start, int before, int count) { }
                        // Only afterTextChanged records, appending every text the percentage field
                        // takes, in order.
                        public void afterTextChanged(Editable s) { shown.add(s.toString()); }
                    });
                }
            }
        }, false);
        tapPack(play, 1);
        waitUntil("the pack's logos", () -> play.getChildFragmentManager().findFragmentByTag("LogosFragment") != null, 10000);
        // Once the pack opens, the progress dialog must be gone.
        assertNull(fragment(activity, "ProgressDialog2"));
        // One value per image that arrives (two arriving together may both show the later count).
        assertEquals(shown.toString(), 10, shown.size());
        assertEquals("100%", shown.get(9));
        for (int i = 1; i < shown.size(); i++) {
            // The percent sign is stripped and the numbers compared, so "40%" followed by "40%"
            // passes while "50%" followed by "40%" fails.
            assertTrue(shown.toString(), Integer.parseInt(shown.get(i).replace("%", "")) >= Integer.parseInt(shown.get(i - 1).replace("%", "")));
        }
        assertTrue(PackDownloader.getInstance().isDownloaded(102));
        assertTrue(imagesCached(102));
    }

    /**
     * Images that fail on the first CDN are fetched again from cdn_url_2; with no second CDN the
     * pack does not open and the download error is shown.
     */
    @Test
    public void failedImagesRetryOnSecondCdnElseErrorIsShown() {
        // Points the first CDN at a local port where nothing is expected to answer, so every image
        // fails there; the empty second CDN leaves no fallback.
        ConfigManager.getInstance().setString("cdn_url", "http://127.0.0.1:1/cdn/");
        ConfigManager.getInstance().setString("cdn_url_2", "");
        MainActivity activity = launchHome();
        Fragment play = openPlay(activity);

        tapPack(play, 1);
        // The error is a plain Dialog, so it is found as the latest dialog shown rather than as a
        // fragment.
        waitUntil("the download error", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(visibleText(error.getWindow().getDecorView()),
                visibleText(error.getWindow().getDecorView()).contains(PackDownloader.getErrorMessage(101)));
        error.dismiss();
        // After the error, the pack stays closed and none of pack 102's images are cached.
        assertNull(play.getChildFragmentManager().findFragmentByTag("LogosFragment"));
        assertFalse(imagesCached(102));

        // The working CDN is put in as the second one while the first still fails, so opening the
        // pack again succeeds only through the retry.
        ConfigManager.getInstance().setString("cdn_url_2", cdn);
        tapPack(play, 1);
        waitUntil("the pack's logos", () -> play.getChildFragmentManager().findFragmentByTag("LogosFragment") != null, 10000);
        assertTrue(PackDownloader.getInstance().isDownloaded(102));
        assertTrue(imagesCached(102));
    }

    /**
     * In offline mode each pack row has a download button (PackDownloadManager): an unlocked pack
     * and the first locked pack download; the row then shows them downloaded.
     */
    @Test
    public void offlineModeRowButtonDownloadsPack() {
        MainActivity activity = launchHome();
        // Offline mode is switched on after home is up and before the packs screen opens, so that
        // screen's rows show download buttons.
        ScreenInfo.getInstance().toggleOfflineMode();
        Fragment play = openPlay(activity);
        ListView list = play.getView().findViewById(ViewIds.packsList);

        // Position 1 is expected to be an unlocked pack and position 2 the first locked one.
        for (int position : new int[]{1, 2}) {
            int pid = ((com.telvevel.logocore.models.types.Pack) list.getItemAtPosition(position)).getPid();
            // Scrolling to the row and running pending work makes sure the row's view exists
            // before getChildAt is called.
            list.setSelection(position);
            run(100);
            // The child index is counted from the first visible position, because the list only
            // holds views for visible rows.
            View row = list.getChildAt(position - list.getFirstVisiblePosition());
            click(row.findViewById(R.id.pack_download_button));
            waitUntil("the download of pack " + pid, () -> PackDownloader.getInstance().isDownloaded(pid), 10000);
            // The extra run gives the row time to update its icons after the downloaded flag is
            // set.
            run(100);
            assertTrue(imagesCached(pid));
            assertEquals(View.VISIBLE, row.findViewById(R.id.pack_downloaded_icon).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.pack_download_button).getVisibility());
        }
    }

    /**
     * Taps the home screen's play button, runs 300 ms of pending work so the packs screen can
     * appear, and returns the fragment tagged PlayFragment.
     */
    private static Fragment openPlay(MainActivity activity) {
        click(fragment(activity, "MainFragment").getView().findViewById(R.id.play_button));
        run(300);
        return fragment(activity, "PlayFragment");
    }

    /**
     * Uses performItemClick with the row's own view, so the list's item listener runs as it would
     * on a real tap; the row must be visible for getChildAt to find it.
     */
    private static void tapPack(Fragment play, int position) {
        ListView list = play.getView().findViewById(ViewIds.packsList);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
    }

    /**
     * Returns true only if every image of the pack exists as a non-empty file at its local cache
     * path; the first missing or empty file returns false at once.
     */
    private static boolean imagesCached(int pid) {
        for (String image : Game.logos.getAllPackImages(Game.packs.getPack(pid))) {
            if (!FileUtils.isNonEmptyFile(FileUtils.toLocalCachePath(image))) {
                return false;
            }
        }
        return true;
    }
}
