/*
 * Loads the language map from the database once, in the constructor, and answers lookups by id
 * from it.
 */
package com.telvevel.logocore.models.viewModels;

import database.LanguageDao;

import android.database.sqlite.SQLiteDatabase;

import com.telvevel.logocore.models.types.Language;

import java.util.LinkedHashMap;

/**
 * The content languages keyed by id ("en", ...), with their alphabet and writing direction.
 */
public class LanguagesViewModel {

    private LinkedHashMap<String, Language> languages = new LinkedHashMap<>();

    public LanguagesViewModel() {
        languages = LanguageDao.loadLanguages();
    }

    public static void sync_dbSave(SQLiteDatabase db, Language language) {
        // Writes only to the given database; the map loaded by the constructor does not change.
        LanguageDao.saveLanguage(db, language);
    }

    /**
     * Returns null for an unknown id.
     */
    public Language getLanguageById(String id) {
        return languages.get(id);
    }
}
