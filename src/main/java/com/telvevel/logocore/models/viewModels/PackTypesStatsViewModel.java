/*
 * Holds per-type statistics that loadData reads from the database, looked up by tid.
 */
package com.telvevel.logocore.models.viewModels;

import database.PackTypeStatsDao;

import android.database.sqlite.SQLiteDatabase;

import com.telvevel.logocore.models.types.PackTypeStats;

import java.util.LinkedHashMap;

/**
 * Answer statistics of all players per pack type, for the percentile and rank shown on a solve.
 * Empty until loadData runs (in the background, from Game.init).
 */
public class PackTypesStatsViewModel {

    /**
     * volatile, as loadData swaps in a whole new map from a background thread and readers must see
     * the new reference.
     */
    private volatile LinkedHashMap<Integer, PackTypeStats> typesStats = new LinkedHashMap<>();

    public static void sync_dbSave(SQLiteDatabase db, PackTypeStats stats) {
        PackTypeStatsDao.savePackTypeStats(db, stats);
    }

    public void loadData() {
        typesStats = PackTypeStatsDao.loadPackTypeStats();
    }

    /**
     * Returns null when there are no statistics for the type.
     */
    public PackTypeStats getTypeStats(int tid) {
        // Before loadData has run, this is always null.
        return typesStats.get(tid);
    }
}
