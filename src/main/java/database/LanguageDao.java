/*
 * Loads every row of LANGUAGES into a map keyed by ID and saves single Language objects back with
 * replace. Loading acquires the shared database from DatabaseManager and releases it after the
 * cursor is closed. Saving uses the caller's writable database.
 */
package database;

import app.database.DatabaseManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvevel.logocore.models.types.Language;

import java.util.LinkedHashMap;

public class LanguageDao {

	public static LinkedHashMap<String, Language> loadLanguages() {
		
		LinkedHashMap<String, Language> result = new LinkedHashMap<String, Language>();
		
		Cursor cursor = DatabaseManager.getInstance().acquire().query("LANGUAGES", new String[] {
				"ID",
				"LOCALE",
				"NAME",
				"ALPHABET",
				"DIRECTION"
				}, null, null, null, null, null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			// Constructor arguments follow the projection order ID, LOCALE, NAME, ALPHABET,
			// DIRECTION, so reordering the column list changes which field each value lands in.
			Language lang = new Language(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
			
			// The key is column 0, the same ID passed to the constructor.
			result.put(cursor.getString(0), lang);
			
			cursor.moveToNext();
		}
		
		cursor.close();
		DatabaseManager.getInstance().release();
		
		return result;
		
	}

	public static void saveLanguage(SQLiteDatabase wdb, Language language) {
		
		ContentValues values = new ContentValues();
		
		values.put("ID", language.getId());
		values.put("NAME", language.getName());
		values.put("ALPHABET", language.getAlphbet());
		values.put("DIRECTION", language.getDirection());
		values.put("LOCALE", language.getLocale());
		
		wdb.replace("LANGUAGES", null, values);
		
	}
		
}
