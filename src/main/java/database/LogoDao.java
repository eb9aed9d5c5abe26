/*
 * Loads the enabled logos of one pack, each joined with its translation for the current language,
 * and writes logos and their translations to separate tables. loadLogos reads through the shared
 * database from DatabaseManager and releases it afterwards. The other methods use a database the
 * caller supplies and leave it open. Each Logo is built from the base LOGOS columns and then
 * overlaid with LOGOS_LANGS columns through setLocalization.
 */
package database;

import app.core.LocalizationHelper;

import app.database.DatabaseManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvevel.logocore.models.types.Logo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class LogoDao {


	public static LinkedHashMap<Integer, Logo> loadLogos(int pid) {
		LinkedHashMap<Integer, Logo> result = new LinkedHashMap<Integer, Logo>();

		// The left outer join keeps every enabled logo of the pack even when it has no enabled
		// translation in the current language; for such logos, columns 19 to 31 come back NULL.
		// pid is an int concatenated into the text, while the language is bound through the
		// selection argument.
		Cursor cursor = DatabaseManager.getInstance().acquire().rawQuery("SELECT " +
				"A.LID, " + //0
				"A.LANG," + //1
				"A.PID," + //2
				"A.CID," + //3
				"A.NAME," + //4
				"A.QUESTION," + //5
				"A.ANSWER_OPTIONS," + //6
				"A.IMAGE_Q," + //7
				"A.IMAGE_A," + //8
				"A.IMAGE_F," + //9
				"A.HINTS," + //10
				"A.SHOWN_LETTERS," + //11
				"A.KEYBOARD_KEYS," + //12
				"A.CLUES," + //13
				"A.LINK," + //14
				"A.LEGAL," + //15
				"A.RATING," + //16
				"A.`ORDER`," + //17
				"A.ENABLED," + //18
				"B.LANG," + //19
				"B.NAME," + //20
				"B.QUESTION," + //21
				"B.ANSWER_OPTIONS," + //22
				"B.IMAGE_Q," + //23
				"B.IMAGE_A," + //24
				"B.HINTS," + //25
				"B.SHOWN_LETTERS," + //26
				"B.KEYBOARD_KEYS," + //27
				"B.CLUES," + //28
				"B.LINK," + //29
				"B.LEGAL," + //30
				"B.ENABLED " + //31
				"FROM LOGOS A LEFT OUTER JOIN LOGOS_LANGS B ON (A.LID = B.LID and B.LANG = ? and B.ENABLED = 'y') " +
				"WHERE A.PID = " + pid + " and A.ENABLED = 'y'",
				new String[] {String.valueOf(LocalizationHelper.getCurrentLanguage())});

		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			// Argument positions mirror the numbered columns in the query, so adding or moving a
			// selected column means shifting every later index here and in setLocalization.
			Logo logo = new Logo(cursor.getInt(0),
					cursor.getString(1),
					cursor.getInt(2),
					cursor.getInt(3),
					cursor.getString(4),
					cursor.getString(5),
					cursor.getString(6),
					cursor.getString(7),
					cursor.getString(8),
					cursor.getString(9),
					cursor.getString(10),
					cursor.getInt(11),
					cursor.getString(12),
					cursor.getString(13),
					cursor.getString(14),
					cursor.getString(15),
					cursor.getInt(16),
					cursor.getInt(17),
					cursor.getString(18),
					false, false);

			// Columns 19 to 31 are the translation fields in the same order as the base fields,
			// without LID, PID, CID, IMAGE_F, RATING and ORDER.
			logo.setLocalization(cursor.getString(19),
					cursor.getString(20),
					cursor.getString(21),
					cursor.getString(22),
					cursor.getString(23),
					cursor.getString(24),
					cursor.getString(25),
					cursor.getInt(26),
					cursor.getString(27),
					cursor.getString(28),
					cursor.getString(29),
					cursor.getString(30),
					cursor.getString(31));

			result.put(logo.getLid(), logo);

			cursor.moveToNext();
		}

		cursor.close();
		DatabaseManager.getInstance().release();

		return result;
	}

	/**
	 * Returns LID mapped to PID for every enabled logo in LOGOS; an empty table yields an empty
	 * map.
	 */
	public static HashMap<Integer, Integer> loadLogoIds(SQLiteDatabase wdb, ArrayList<Integer> list) {

		HashMap<Integer, Integer> result = new HashMap<Integer, Integer>();

		Cursor cursor = wdb.query("LOGOS", new String[] {
				"LID",
				"PID"
		}, "ENABLED = 'y'", null, null, null, null, null);

		// Positioning before the first row lets moveToNext both advance and report whether a row
		// exists, so an empty cursor skips the loop.
		cursor.moveToPosition(-1);
		ContentValues values = new ContentValues();
		while (cursor.moveToNext())
		{
			result.put(cursor.getInt(0), cursor.getInt(1));
		}

		cursor.close();

		return result;
	}

	public static void saveLogo(SQLiteDatabase wdb, Logo logo) {

		// Null image names are stored as empty strings.
		String imageQ = logo.getImageQ() != null ? logo.getImageQ() : "";
		String imageA = logo.getImageA() != null ? logo.getImageA() : "";

		ContentValues values = new ContentValues();
		values.put("LID", logo.getLid());
		values.put("LANG", logo.getLang());
		values.put("PID", logo.getPid());
		values.put("CID", logo.getCid());
		values.put("NAME", logo.getName());
		values.put("QUESTION", logo.getQuestion());
		values.put("ANSWER_OPTIONS", logo.getAnswerOptionsStr());

		values.put("IMAGE_Q", imageQ);
		values.put("IMAGE_A", imageA);
		// IMAGE_F receives the same value as IMAGE_A, and KEYBOARD_KEYS below is always written as
		// an empty string.
		values.put("IMAGE_F", imageA);

		values.put("HINTS", logo.getHints());
		values.put("SHOWN_LETTERS", logo.getShownLetters());
		values.put("KEYBOARD_KEYS", "");
		values.put("RATING", logo.getRating());
		values.put("CLUES", logo.getClues());
		values.put("LINK", logo.getLink());
		values.put("LEGAL", logo.getLegal());
		// ORDER is quoted with backticks because it is an SQL keyword; the load query quotes it
		// the same way.
		values.put("`ORDER`", logo.getOrder());
		values.put("ENABLED", logo.getEnabled());

		wdb.replace("LOGOS", null, values);

	}

	/**
	 * Writes the per-language fields to LOGOS_LANGS; PID, CID, IMAGE_F, RATING and ORDER are not
	 * written here. Null images become empty strings, as in saveLogo.
	 */
	public static void saveLogoLocalization(SQLiteDatabase wdb, Logo logo) {

		ContentValues values = new ContentValues();

		String imageQ = logo.getImageQ() != null ? logo.getImageQ() : "";
		String imageA = logo.getImageA() != null ? logo.getImageA() : "";

		values.put("LID", logo.getLid());
		values.put("LANG", logo.getLang());
		values.put("NAME", logo.getName());
		values.put("QUESTION", logo.getQuestion());
		values.put("ANSWER_OPTIONS", logo.getAnswerOptionsStr());
		values.put("IMAGE_Q", imageQ);
		values.put("IMAGE_A", imageA);
		values.put("HINTS", logo.getHints());
		values.put("SHOWN_LETTERS", logo.getShownLetters());
		values.put("KEYBOARD_KEYS", "");
		values.put("CLUES", logo.getClues());
		values.put("LINK", logo.getLink());
		values.put("LEGAL", logo.getLegal());
		values.put("ENABLED", logo.getEnabled());

		wdb.replace("LOGOS_LANGS", null, values);

	}

}
