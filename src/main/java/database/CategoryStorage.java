/*
 * Reads and writes rows of the CATEGORIES table. The two loaders run the same query for enabled
 * rows: one is fixed to English and the other uses the current language. Each loader acquires the
 * shared database from DatabaseManager and releases it once after closing the cursor. The saver
 * writes through a database that the caller passes in.
 */
package database;

import app.core.LocalizationHelper;

import app.database.DatabaseManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvevel.logocore.models.types.Category;

import java.util.LinkedHashMap;

public class CategoryStorage {

	public static LinkedHashMap<Integer, Category> loadEnabledCategoriesEn() {
		
		// Keeps rows in cursor order; if two rows share a CID, the later NAME wins but the key
		// keeps its first position.
		LinkedHashMap<Integer, Category> result = new LinkedHashMap<Integer, Category>();
		
		Cursor cursor = DatabaseManager.getInstance().acquire().query("CATEGORIES", 
				new String[] {"CID", "NAME"}, "ENABLED = 'y' and LANG = 'en'", null, null, null, null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
	    {
			Category cat = new Category(cursor.getInt(0), cursor.getString(1));
			
			result.put(cat.getCid(), cat);
	    	
	    	cursor.moveToNext();
	    }
	
		cursor.close();
		DatabaseManager.getInstance().release();
		
		return result;
	}

	public static LinkedHashMap<Integer, Category> loadEnabledCategories() {
		
		LinkedHashMap<Integer, Category> result = new LinkedHashMap<Integer, Category>();
		
		// The current language is passed as a bound argument via String.valueOf rather than built
		// into the selection text.
		Cursor cursor = DatabaseManager.getInstance().acquire().query("CATEGORIES", 
				new String[] {"CID", "NAME"}, "ENABLED = 'y' and LANG = ?",
				new String[] {String.valueOf(LocalizationHelper.getCurrentLanguage())}, null, null, null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
	    {
			Category cat = new Category(cursor.getInt(0), cursor.getString(1));
			
			result.put(cat.getCid(), cat);
	    	
	    	cursor.moveToNext();
	    }
	
		cursor.close();
		DatabaseManager.getInstance().release();
		
		return result;
	}

	public static void saveCategory(SQLiteDatabase wdb, Category category) {
		
		ContentValues values = new ContentValues();
		
		values.put("CID", category.getCid());
		values.put("LANG", category.getLang());
		values.put("NAME", category.getName());
		values.put("ENABLED", category.getEnabled());
		
		// replace inserts the row, or first deletes a row that conflicts on a unique key and then
		// inserts this one.
		wdb.replace("CATEGORIES", null, values);
	}
	
}
