/*
 * Reads a pack's logos from the database, sorts them by order and caches them per pack id. Callers
 * receive copies, optionally reordered with solved logos last, or a list of the pack's image URLs
 * without repeats.
 */
package com.telvevel.logocore.models.viewModels;

import database.LogoDao;

import android.database.sqlite.SQLiteDatabase;

import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The logos of each pack, read from the content database on first use and kept per pack id until
 * reload.
 */
public class LogosViewModel {

    /**
     * Two threads that miss the same pack both read the database, and the later put replaces the
     * earlier list.
     */
    private ConcurrentHashMap<Integer, ArrayList<Logo>> packLogos = new ConcurrentHashMap<>();

    public static void sync_dbSave(SQLiteDatabase db, Logo logo) {
        LogoDao.saveLogo(db, logo);
    }

    public static void sync_dbSaveLangs(SQLiteDatabase db, Logo logo) {
        LogoDao.saveLogoLocalization(db, logo);
    }

    /**
     * Drops the cached logos, so the next request reads the database again.
     */
    public void reload() {
        // Replaces the map; lists already returned stay as they were.
        packLogos = new ConcurrentHashMap<>();
    }

    /**
     * The pack's enabled logos in ORDER; with useCache false they are read from the database
     * again.
     */
    private ArrayList<Logo> getPackLogos(int pid, boolean useCache) {
        // useCache false skips the cached list, and the fresh one read below replaces it in the
        // cache.
        ArrayList<Logo> logos = useCache ? packLogos.get(pid) : null;
        if (logos == null) {
            logos = new ArrayList<>(LogoDao.loadLogos(pid).values());
            // Sorted by getOrder, so the list does not depend on the order of the map that
            // loadLogos returns.
            Collections.sort(logos, (lhs, rhs) -> Integer.compare(lhs.getOrder(), rhs.getOrder()));
            packLogos.put(pid, logos);
        }
        return logos;
    }

    /**
     * A new list of the pack's logos. "solved_last" moves the solved logos after the unsolved
     * ones, each group keeping ORDER; any other sort ("default") keeps ORDER.
     */
    public ArrayList<Logo> getSortedPackLogosArray(int pid, String sort, boolean useCache) {
        // Copied, so sorting here or by the caller never reorders the cached list; the Logo
        // objects themselves are shared.
        ArrayList<Logo> logos = new ArrayList<>(getPackLogos(pid, useCache));

        if ("solved_last".equals(sort)) {
            // Collections.sort is stable, so each group keeps its order.
            Collections.sort(logos, (lhs, rhs) -> Boolean.compare(lhs.isSolved(), rhs.isSolved()));
        }

        return logos;
    }

    /**
     * The image URLs the pack's logos show: each question image and, where it differs, the answer
     * image; each URL once.
     */
    public ArrayList<String> getAllPackImages(Pack pack) {
        LinkedHashSet<String> images = new LinkedHashSet<>();

        for (Logo logo : getPackLogos(pack.getPid(), true)) {
            if (logo.hasQImage()) {
                images.add(logo.getImageUrl());
            }
            if (logo.hasDifferentAnswerImageUrl()) {
                images.add(logo.getAnswerImageUrl());
            }
        }

        // The LinkedHashSet drops repeated URLs and keeps first-seen order: a logo's question
        // image, then its differing answer image, logo by logo.
        return new ArrayList<>(images);
    }
}
