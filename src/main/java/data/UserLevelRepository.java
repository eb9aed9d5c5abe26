/*
 * Reads every USER_LEVELS row, sorted by LID, into a UserLevel each, and closes the cursor before
 * releasing the shared database.
 */
package data;

import app.database.DatabaseManager;

import android.database.Cursor;

import com.telvevel.logocore.models.types.UserLevel;

import java.util.LinkedHashMap;

/**
 * Reads the USER_LEVELS table of the content database.
 */
public class UserLevelRepository {

	/**
	 * All levels keyed by level number (LID), in ascending order.
	 */
	public static LinkedHashMap<Integer, UserLevel> loadUserLevels() {

		LinkedHashMap<Integer, UserLevel> result = new LinkedHashMap<Integer, UserLevel>();

		Cursor cursor = DatabaseManager.getInstance().acquire().query("USER_LEVELS",
				new String[] {"LID", "NAME", "UNLOCK_SCORE"}, null, null, null, null, "LID");

		cursor.moveToPosition(-1);
		while (cursor.moveToNext())
		{
			UserLevel level = new UserLevel(cursor.getInt(0), cursor.getString(1), cursor.getInt(2));

			// The map keeps query order; a repeated number replaces the earlier level's value but
			// keeps its first place.
			result.put(level.getNumber(), level);
		}

		cursor.close();
		DatabaseManager.getInstance().release();

		return result;
	}

}
