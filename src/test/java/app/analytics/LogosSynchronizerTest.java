/*
 * Checks that the content sync at app start fetches what the server changed after the stored sync
 * time, and writes it into the local content database and the pack models. The test builds an
 * installed database from the bundled asset and rolls back pack 103 and logo 1011 in it. It then
 * stores LAST_SYNC and clears the statics that cache a database helper and pack rows. After
 * launching home, it waits for the sync time to advance and for pack 103 to be enabled in
 * Game.packs, then reads logo 1011 back from the file.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.launchHome;
import static testsupport.AppDriver.waitUntil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseManager;
import app.util.AppPrefs;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.viewModels.PacksViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import testsupport.AppDriver;

/** New content from the stand-in server (content?since=) pulled into the database and the models. */
@RunWith(RobolectricTestRunner.class)
public class LogosSynchronizerTest {

    /** A sync time before the stand-in's content was last changed (1455655700). */
    private static final int LAST_SYNC = 1455650000;

    @Test
    public void contentChangedSinceTheLastSyncComesInWhenTheAppStarts() throws Exception {
        // The installed database, last synced before the server enabled pack 103 and its logo 1011.
        Context context = RuntimeEnvironment.getApplication();
        // The test edits a real file at the app's databases path; Files.copy is called without
        // REPLACE_EXISTING, so it throws if content.db is already there.
        File db = new File(context.getApplicationInfo().dataDir + "/databases/content.db");
        db.getParentFile().mkdirs();
        try (InputStream bundled = context.getAssets().open("databases/content.db")) {
            Files.copy(bundled, db.toPath());
        }
        SQLiteDatabase installed = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Disabling pack 103 and deleting logo 1011 put the file back in the state before the
        // server's change, so the sync has something to bring.
        installed.execSQL("UPDATE PACKS SET ENABLED = 'n' WHERE PID = 103");
        installed.execSQL("DELETE FROM LOGOS WHERE LID = 1011");
        installed.close();
        // Written with commit, so the value is on disk before the app starts, and LAST_SYNC is
        // early enough that the sync asks for the change.
        context.getSharedPreferences("last_synced", 0).edit().putInt("time", LAST_SYNC).commit();
        // The database helper and the pack rows cached by an earlier test in this JVM would stand
        // for another file.
        AppDriver.setStatic(DatabaseManager.class, "instance", null);
        AppDriver.setStatic(PacksViewModel.class, "rawPacks", new ArrayList<ContentValues>());
        AppDriver.setStatic(PacksViewModel.class, "localizedPacks", new LinkedHashMap<Integer, ContentValues>());

        launchHome();

        // The sync counts as done once AppPrefs reports a sync time later than LAST_SYNC; 0 is the
        // default passed for when none is stored.
        waitUntil("the content sync", () -> AppPrefs.getSyncTime(0) > LAST_SYNC, 15000);
        // The models reload after the database, so a second wait checks that the enabled-pack map
        // holds 1 for pack 103.
        waitUntil("the reloaded packs", () -> Game.packs.getEnabledPacksIds().get(103) == 1, 5000);
        assertTrue(Pack.hasNewFlag(103));
        // Reopened read-only to check that the row was written to the file itself, not only held
        // in memory.
        SQLiteDatabase synced = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor logo = synced.rawQuery("SELECT NAME FROM LOGOS WHERE LID = ?", new String[]{"1011"})) {
            assertTrue(logo.moveToFirst());
            assertEquals("GLACIER", logo.getString(0));
        } finally {
            synced.close();
        }
    }
}
