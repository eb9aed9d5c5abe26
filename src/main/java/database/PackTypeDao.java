/*
 * Loads enabled pack types from TYPES, sorted by their ORDER column, and saves them back with
 * replace. loadPackTypesEn fixes the language to English, while loadPackTypes binds the current
 * language. Both loaders read through the shared database acquired from DatabaseManager and
 * release it after the cursor closes. savePackType writes through a database that the caller
 * supplies.
 */
package database;

import app.core.LocalizationHelper;

import app.database.DatabaseManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvevel.logocore.models.types.PackType;

import java.util.LinkedHashMap;

public class PackTypeDao {

    public static LinkedHashMap<Integer, PackType> loadPackTypesEn() {

        // LinkedHashMap keeps the ascending ORDER sort of the query. If two rows share a TID, the
        // key keeps its first position but takes the later row's values.
        LinkedHashMap<Integer, PackType> result = new LinkedHashMap<Integer, PackType>();

        // Column positions 0 to 12 must match the constructor arguments below. PRIORITY_LOCALES at
        // position 7 is read as a string, while UNLOCK_SCORE, UNLOCK_TID, UNLOCK_PACKS_COMPLETE
        // and ORDER are read as ints.
        Cursor cursor = DatabaseManager.getInstance().acquire().query("TYPES", new String[]{
                "TID",
                "NAME",
                "FULL_NAME",
                "FULL_NAME_P",
                "UNLOCK_SCORE",
                "UNLOCK_TID",
                "UNLOCK_PACKS_COMPLETE",
                "PRIORITY_LOCALES",
                "COLOR",
                "IMAGE",
                "ENABLED",
                "OPTIONS",
                "`ORDER`"
        }, "ENABLED = 'y' and LANG = 'en'", null, null, null, "`ORDER`");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PackType type = new PackType(cursor.getInt(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getInt(4),
                    cursor.getInt(5),
                    cursor.getInt(6),
                    cursor.getString(7),
                    cursor.getString(8),
                    cursor.getString(9),
                    cursor.getString(10),
                    cursor.getString(11),
                    cursor.getInt(12));

            result.put(type.getTid(), type);

            cursor.moveToNext();
        }

        cursor.close();
        DatabaseManager.getInstance().release();

        return result;
    }

    public static LinkedHashMap<Integer, PackType> loadPackTypes() {

        LinkedHashMap<Integer, PackType> result = new LinkedHashMap<Integer, PackType>();

        Cursor cursor = DatabaseManager.getInstance().acquire().query("TYPES", new String[]{
                "TID",
                "NAME",
                "FULL_NAME",
                "FULL_NAME_P",
                "UNLOCK_SCORE",
                "UNLOCK_TID",
                "UNLOCK_PACKS_COMPLETE",
                "PRIORITY_LOCALES",
                "COLOR",
                "IMAGE",
                "ENABLED",
                "OPTIONS",
                "`ORDER`"
        }, "ENABLED = 'y' and LANG = ?",
                new String[]{String.valueOf(LocalizationHelper.getCurrentLanguage())}, null, null, "`ORDER`");

        // Same traversal as the moveToFirst and isAfterLast loop above, but moveToNext both
        // advances and ends the loop, so an empty result skips it.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            PackType type = new PackType(cursor.getInt(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getInt(4),
                    cursor.getInt(5),
                    cursor.getInt(6),
                    cursor.getString(7),
                    cursor.getString(8),
                    cursor.getString(9),
                    cursor.getString(10),
                    cursor.getString(11),
                    cursor.getInt(12));

            result.put(type.getTid(), type);

        }

        cursor.close();
        DatabaseManager.getInstance().release();

        return result;
    }

    public static void savePackType(SQLiteDatabase wdb, PackType type) {
        ContentValues values = new ContentValues();

        values.put("TID", type.getTid());
        values.put("LANG", type.getLang());
        values.put("NAME", type.getName());
        values.put("FULL_NAME", type.getFullName());
        values.put("FULL_NAME_P", type.getFullNameP());
        values.put("UNLOCK_SCORE", type.getUnlockScore());
        values.put("UNLOCK_TID", type.getUnlockTid());
        values.put("UNLOCK_PACKS_COMPLETE", type.getUnlockPacksComplete());
        values.put("COLOR", type.getColor());
        values.put("IMAGE", type.getImage());
        values.put("ENABLED", type.getEnabled());
        values.put("OPTIONS", type.getOptions());
        // PRIORITY_LOCALES is saved from the string form returned by getPriorityLocalesStr; the
        // loaders read this column back as a string.
        values.put("PRIORITY_LOCALES", type.getPriorityLocalesStr());
        // Backticks quote ORDER because it is an SQL keyword.
        values.put("`ORDER`", type.getOrder());

        // replace inserts the row, or first removes a row that conflicts on a unique key, so
        // saving an existing pack type overwrites it.
        wdb.replace("TYPES", null, values);
    }

}
