/*
 * Keeps a single process-wide manager that shares one SQLiteDatabase among callers by reference
 * counting. initialize must succeed before getInstance is called, and each acquire should be
 * paired with a release.
 */
package app.database;

import app.util.LowDiskSpaceException;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {

    private static ContentDbHelper contentDbHelper;
    private static DatabaseManager instance;

    private SQLiteDatabase database;

    /**
     * Number of outstanding acquires. The database is opened when the count goes from 0 to 1 and
     * closed when it returns to 0.
     */
    private AtomicInteger referenceCount = new AtomicInteger();

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    public static synchronized void initialize(Context aContext) throws LowDiskSpaceException {
        if (instance == null) {
            // The helper comes first: if it throws, no instance is set and the next call tries again.
            contentDbHelper = new ContentDbHelper(aContext.getApplicationContext());
            instance = new DatabaseManager();
        }
    }

    public synchronized void release() {
        if (referenceCount.decrementAndGet() == 0) {
            database.close();
        }
    }

    /**
     * Two acquires give a count of 2 but open the database only once. It stays open until the
     * second release brings the count back to 0.
     */
    public synchronized SQLiteDatabase acquire() {
        if(referenceCount.incrementAndGet() == 1) {
            database = contentDbHelper.getWritableDatabase();
        }
        return database;
    }
}
