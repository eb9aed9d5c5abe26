/*
 * Makes sure the app's content database file exists, is current and can be queried, by copying the
 * packaged copy from assets whenever it is needed. The constructor records the configured name,
 * version and build time in static fields, then runs prepareDatabase, which compares the installed
 * file's version with the configured one and then calls verifyDatabase. verifyDatabase runs a
 * probe query and falls back to copyDatabase on failure. The static path helpers build every
 * location from dbName, so they depend on the constructor having set it first.
 */
package app.database;

import app.analytics.LogosSynchronizer;

import app.core.FileUtils;

import app.util.CrashlyticsHelper;
import app.util.DebugLog;
import app.util.LowDiskSpaceException;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvevel.logocore.models.config.ConfigManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class makes automatic upgrade from database packaged in assets database folder. It 
 * compares versions and copies database if needed.
 *
*/
public class ContentDbHelper extends
		SQLiteOpenHelper {

	/**
	 * Static and shared by every instance; the static path helpers read dbName, so it must be
	 * assigned before any path is built.
	 */
	public static String dbName;
	public static int dbVersion;
	public static int dbBuildTime;

	public ContentDbHelper(Context context) throws LowDiskSpaceException {
		// The super call reads the name and version from ConfigManager directly because the static
		// fields cannot be set before it. They are assigned next so that prepareDatabase, which
		// builds paths from dbName, sees them.
		super(context, ConfigManager.getInstance().getContentDbName(), null, ConfigManager.getInstance().getContentDbVersion());

		dbName = ConfigManager.getInstance().getContentDbName();
		dbVersion = ConfigManager.getInstance().getContentDbVersion();
		dbBuildTime = ConfigManager.getInstance().getContentDbBuildTime();

		prepareDatabase(context);
	}

	/**
	 * Left empty because the tables come from the file copied from assets rather than being
	 * created here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Copies when no file exists, or when the installed file's version is below dbVersion. For
	 * example, a file at version 3 with dbVersion 4 is recopied, while a file at version 4 is
	 * kept.
	 */
	private static void prepareDatabase(Context aContext) throws LowDiskSpaceException {
		if (databaseExists(aContext) == false) {
			copyDatabase(aContext);
		} else {
			int currentVersion = 0;
			// check version and alter if possible (upgraded version)

			try {
				SQLiteDatabase currentDatabase = SQLiteDatabase.openDatabase(
						getDatabasePath(aContext), null,
						SQLiteDatabase.OPEN_READONLY);
				currentVersion = currentDatabase.getVersion();
				currentDatabase.close();
			} catch (Exception ex) {
				FirebaseCrashlytics.getInstance().recordException(ex);
				// A file that cannot be opened counts as version 0, so it is recopied whenever
				// dbVersion is above 0.
				currentVersion = 0;
			}

			if (currentVersion < dbVersion) {
				copyDatabase(aContext);
			}
		}

		// Runs in every branch, including right after a fresh copy, so the file is always probed
		// before the helper is used.
		verifyDatabase(aContext);
	}

	private static void verifyDatabase(Context aContext) throws LowDiskSpaceException {
		File dbFile = new File(ContentDbHelper.getDatabasePath(aContext));
		if (dbFile.exists() && dbFile.canRead()) {
			SQLiteDatabase tempDB = null;
			try {
				tempDB = SQLiteDatabase.openDatabase(ContentDbHelper.getDatabasePath(aContext), null, Context.MODE_PRIVATE);
				// Probe query on the TYPES table. An SQLiteException here means the file cannot
				// serve this query, so the catch copies the asset over it again.
				tempDB.query("TYPES", new String[] {"TID", "NAME", "FULL_NAME", "FULL_NAME_P", "PRIORITY_LOCALES", "COLOR", "IMAGE", "ENABLED", "OPTIONS", "`ORDER`"},
						"ENABLED = 'y' and LANG = 'en'", null, null, null, "`ORDER`");
				tempDB.close();
			} catch (SQLiteException e) {
				FirebaseCrashlytics.getInstance().recordException(e);
				if (tempDB != null) {
					tempDB.close();
				}
				CrashlyticsHelper.logMessage("DBLogosHelper", "Copying Database...");
				copyDatabase(aContext);
			}
		} else {
			DebugLog.debug("DBLogosHelper", "file doesn't exist");
			CrashlyticsHelper.logMessage("DBLogosHelper", "getDatabasePath file does not exist");
			copyDatabase(aContext);
		}
	}

	/**
	 * Copies the bundled database from assets to the app's local storage,
	 * retrying once after deleting a partial copy.
	 */
	public static void copyDatabase(final Context aContext) throws LowDiskSpaceException {
		int retryCount = 0;
		int maxRetryCount = 2;

		// Allows at most two attempts. The first pass raises retryCount to 1; a failure logs
		// "Retrying... 2" and deletes the file. The second pass raises it to 2, and a failure then
		// throws.
		while (retryCount++ < maxRetryCount) {
			try {
				final InputStream myInput = aContext.getAssets().open("databases/" + ContentDbHelper.dbName);

				final String outFileName = getDatabasePath(aContext);
				final String outFileFolder = getDatabaseDirectory(aContext);

				// Open the empty db as the output stream
				FileUtils.makeDirs(outFileFolder);
				OutputStream myOutput = new FileOutputStream(outFileName);

				// Transfer bytes from the input file to the output file
				byte[] buffer = new byte[1024];
				int length;
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}

				// Close the streams
				myOutput.flush();
				myOutput.close();
				myInput.close();

				// Sync state is reset only after a complete copy, because the content was
				// replaced.
				LogosSynchronizer.resetSyncState();
				break;

			} catch (IOException ioe) {

				if (retryCount >= maxRetryCount) {

					// 104857600 bytes is 100 MiB. Below that, the failure is reported as low disk
					// space; otherwise it is a RuntimeException.
					if (FileUtils.getFreeStorageBytes() < 104857600L /*100mb*/) {
						throw new LowDiskSpaceException(ioe);
					}

					throw new RuntimeException("Copy Content database failed!");
				}

				FirebaseCrashlytics.getInstance().log("Retrying... " + (retryCount+1));
				// Removes the partial file before the next attempt.
				FileUtils.deleteFileAt(getDatabasePath(aContext));
			}
		}
	}

	public static boolean databaseExists(Context aContext) {
		return FileUtils.isFile(getDatabasePath(aContext));
	}

	public static String getDatabaseDirectory(Context aContext) {
		return FileUtils.getAppDataDir(aContext) + "databases/";
	}

	/**
	 * App data directory plus "databases/" plus dbName. The data directory string must end with a
	 * separator for this to form a valid path.
	 */
	public static String getDatabasePath(Context aContext) {
		return getDatabaseDirectory(aContext) + ContentDbHelper.dbName;
	}

}
