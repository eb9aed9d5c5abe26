/*
 * Loads pack types from the database, once in the constructor and again on reload, and answers
 * lookups by tid. getPrioritizedTypesList orders them for a locale, and getDefault takes the first
 * one for the device locale.
 */
package com.telvevel.logocore.models.viewModels;

import app.core.LocalizationHelper;

import database.PackTypeDao;

import android.database.sqlite.SQLiteDatabase;

import com.telvevel.logocore.models.types.PackType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * The enabled pack types of the current language keyed by tid in ORDER, plus the English ones for
 * names that must not be localized (analytics, retake titles).
 */
public class PackTypesViewModel {

    private LinkedHashMap<Integer, PackType> types = new LinkedHashMap<>();
    private LinkedHashMap<Integer, PackType> englishTypes = new LinkedHashMap<>();

    public PackTypesViewModel() {
        fetch();
    }

    public static void sync_dbSave(SQLiteDatabase db, PackType packType) {
        PackTypeDao.savePackType(db, packType);
    }

    /**
     * Every language other than "en" loads its localized types; "en" uses the English set.
     */
    private void fetch() {
        // English types are always loaded, also for other languages, so getEnglishType works in
        // any language.
        englishTypes = PackTypeDao.loadPackTypesEn();
        if (!LocalizationHelper.getCurrentLanguage().equals("en")) {
            types = PackTypeDao.loadPackTypes();
        } else {
            // Both fields then refer to the same map.
            types = englishTypes;
        }
    }

    public void reload() {
        fetch();
    }

    /**
     * Returns the held map itself, not a copy.
     */
    public LinkedHashMap<Integer, PackType> getTypeList() {
        return types;
    }

    public PackType getByTid(int tid) {
        return types.get(tid);
    }

    public boolean has(int tid) {
        return types.containsKey(tid);
    }

    public boolean hasMultiple() {
        return types.size() > 1;
    }

    /**
     * "" for an unknown type.
     */
    public String getNameById(int tid) {
        PackType type = types.get(tid);
        return type != null ? type.getName() : "";
    }

    public String getColor(int tid) {
        PackType type = types.get(tid);
        // Same "" fallback as getNameById.
        return type != null ? type.getColor() : "";
    }

    public PackType getEnglishType(int tid) {
        return englishTypes.get(tid);
    }

    /**
     * The first type of the prioritized list for the device locale, or null without types.
     */
    public PackType getDefault() {
        ArrayList<PackType> list = getPrioritizedTypesList(LocalizationHelper.getSystemLocaleName());
        return list.isEmpty() ? null : list.get(0);
    }

    public ArrayList<PackType> getPrioritizedTypesList(String locale) {
        return getPrioritizedTypesList(locale, true);
    }

    /**
     * A new list of the types in ORDER. When prioritized, the types that name a priority for the
     * locale (exactly or by wildcard) come first, lowest priority number first; the others follow
     * in ORDER.
     */
    public ArrayList<PackType> getPrioritizedTypesList(final String locale, boolean prioritized) {
        // A copy of the values in the map's order, so sorting it leaves the map alone.
        ArrayList<PackType> list = new ArrayList<>(types.values());

        if (prioritized) {
            // Collections.sort is stable, so types with equal rank keep their ORDER.
            Collections.sort(list, (lhs, rhs) -> Integer.compare(getPriority(lhs, locale), getPriority(rhs, locale)));
        }

        return list;
    }

    private static int getPriority(PackType type, String locale) {
        PackType.PriorityLocale priorityLocale = type.findPriorityLocale(locale);
        // Types without a priority for the locale rank Integer.MAX_VALUE and so go last. With A
        // (no priority), B (priority 2) and C (priority 1) in that ORDER, the result is C, B, A.
        return priorityLocale != null ? priorityLocale.getPriority() : Integer.MAX_VALUE;
    }
}
