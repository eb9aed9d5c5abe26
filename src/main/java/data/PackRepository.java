/*
 * Turns PACKS rows into a list or a map of ContentValues, and writes Pack objects back. Both
 * loaders borrow the shared database with acquire and hand it back with release after closing
 * their cursor, so each acquire is matched by one release. savePack instead writes through a
 * database the caller passes in and does not acquire or release it. The English list and the
 * localized map share PID, so a localized NAME and IMAGE can be looked up for each English row.
 */
package data;

import app.core.LocalizationHelper;

import app.database.DatabaseManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvevel.logocore.models.types.Pack;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Reads and writes the PACKS table. It holds a row per pack and language (PID, LANG); the English
 * rows are the packs themselves, the rows of the current language carry their localized NAME and
 * IMAGE.
 */
public class PackRepository {

	/**
	 * Enabled English rows in ORDER, each as ContentValues keyed by column name (ORDER without
	 * backticks), with the integer columns as Integer.
	 */
	public static ArrayList<ContentValues> loadRawPacks() {

		ArrayList<ContentValues> result = new ArrayList<ContentValues>();

		// ORDER is a SQL keyword, so the column is backquoted both in the column list and in the
		// sort clause; rows come back in ascending ORDER.
		Cursor cursor = DatabaseManager.getInstance().acquire().query("PACKS", new String[] {
				"PID",
				"LANG",
				"TID",
				"NAME",
				"LOGOS_COUNT",
				"`ORDER`",
				"UNLOCK_SCORE",
				"UNLOCK_LEVEL",
				"IMAGE",
				"ENABLED",
				"OPTIONS"
				}, "ENABLED = 'y' and LANG = 'en'", null, null, null, "`ORDER`");

		// Puts the cursor before the first row, so moveToNext visits every row from the start.
		cursor.moveToPosition(-1);
		while (cursor.moveToNext())
		{
			ContentValues values = new ContentValues();
			// Columns are read by position, so these indices must follow the column list above: 0
			// is PID, through 10 for OPTIONS.
			values.put("PID", cursor.getInt(0));
			values.put("LANG", cursor.getString(1));
			values.put("TID", cursor.getInt(2));
			values.put("NAME", cursor.getString(3));
			values.put("LOGOS_COUNT", cursor.getInt(4));
			values.put("ORDER", cursor.getInt(5));
			values.put("UNLOCK_SCORE", cursor.getInt(6));
			values.put("UNLOCK_LEVEL", cursor.getInt(7));
			values.put("IMAGE", cursor.getString(8));
			values.put("ENABLED", cursor.getString(9));
			values.put("OPTIONS", cursor.getString(10));

			result.add(values);
		}

		cursor.close();
		DatabaseManager.getInstance().release();

		return result;
	}

	/**
	 * Enabled rows of the current language keyed by PID, holding NAME and IMAGE ("" when the
	 * column is null).
	 */
	public static LinkedHashMap<Integer, ContentValues> loadLocalizedPacks() {

		LinkedHashMap<Integer, ContentValues> result = new LinkedHashMap<Integer, ContentValues>();

		// The current language is bound as a selection argument rather than pasted into the SQL.
		Cursor cursor = DatabaseManager.getInstance().acquire().query("PACKS",
				new String[] {"PID", "NAME", "IMAGE"}, "ENABLED = 'y' and LANG = ?",
				new String[] {String.valueOf(LocalizationHelper.getCurrentLanguage())}, null, null, "`ORDER`");

		cursor.moveToPosition(-1);
		while (cursor.moveToNext())
		{
			ContentValues values = new ContentValues();
			values.put("PID", cursor.getInt(0));
			values.put("NAME", cursor.isNull(1) ? "" : cursor.getString(1));
			values.put("IMAGE", cursor.isNull(2) ? "" : cursor.getString(2));

			// A PID seen twice keeps the later row's values but keeps its first place in the map's
			// order.
			result.put(cursor.getInt(0), values);
		}

		cursor.close();
		DatabaseManager.getInstance().release();

		return result;
	}

	/**
	 * INSERT OR REPLACE on PACKS, keyed by PID and LANG. UNLOCK_LEVEL is the level as the server
	 * sent it.
	 */
	public static void savePack(SQLiteDatabase wdb, Pack pack) {

		ContentValues values = new ContentValues();

		values.put("PID", pack.getPid());
		values.put("LANG", pack.getLang());
		values.put("TID", pack.getTid());
		// NAME always takes the pack's English name, whatever LANG the row has.
		values.put("NAME", pack.getNameEnglish());
		values.put("LOGOS_COUNT", pack.getLogosCount());
		values.put("`ORDER`", pack.getOrder());
		values.put("UNLOCK_SCORE", pack.getUnlockScore());
		values.put("UNLOCK_LEVEL", pack.getUnlockLevelFromServer());
		values.put("IMAGE", pack.getImage());
		values.put("ENABLED", pack.getEnabled());
		values.put("OPTIONS", pack.getOptions());

		wdb.replace("PACKS", null, values);
	}

}
