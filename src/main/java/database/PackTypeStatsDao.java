/*
 * Reads every row of TYPES_STATS into PackTypeStats objects keyed by TID and writes single objects
 * back with replace. The loader acquires the shared database from DatabaseManager and releases it
 * after closing its cursor. The saver uses the caller's database.
 */
package database;

import app.database.DatabaseManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvevel.logocore.models.types.PackTypeStats;

import java.util.LinkedHashMap;

public class PackTypeStatsDao {

	public static LinkedHashMap<Integer, PackTypeStats> loadPackTypeStats() {
		
		LinkedHashMap<Integer, PackTypeStats> result = new LinkedHashMap<Integer, PackTypeStats>();

		Cursor cursor = DatabaseManager.getInstance().acquire().query("TYPES_STATS", 
				new String[] {
					"TID",
		            "MEAN",
		            "STD_DEV",
		            "TOTAL",
		            "BREAKDOWN"
				}, null, null, null, null, null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
	    {
			// MEAN and STD_DEV are read as doubles, TOTAL as an int and BREAKDOWN as text,
			// matching the values savePackTypeStats puts back.
			PackTypeStats stats = new PackTypeStats(cursor.getInt(0),
					cursor.getDouble(1),
					cursor.getDouble(2),
					cursor.getInt(3),
					cursor.getString(4));
			
			result.put(stats.getTid(), stats);
			

	    	cursor.moveToNext();
	    }
	
		cursor.close();
		DatabaseManager.getInstance().release();
		
		return result;
	}

	public static void savePackTypeStats(SQLiteDatabase wdb, PackTypeStats stats) {
		ContentValues values = new ContentValues();
		
		values.put("TID", stats.getTid());
		values.put("MEAN", stats.getMean());
		values.put("STD_DEV", stats.getStandardDeviation());
		values.put("TOTAL", stats.getTotal());
		// The breakdown is stored as the string from getBreakDownString and handed back to the
		// constructor as text on load.
		values.put("BREAKDOWN", stats.getBreakDownString());
		
		wdb.replace("TYPES_STATS", null, values);
	}
	
}
