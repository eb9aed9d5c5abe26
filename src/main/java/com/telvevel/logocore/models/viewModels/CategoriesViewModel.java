/*
 * Holds the enabled categories keyed by id, which fetch loads from CategoryStorage, and answers
 * name lookups from that map. sync_dbSave writes one category straight to the given database
 * without touching the map.
 */
package com.telvevel.logocore.models.viewModels;

import app.core.LocalizationHelper;

import database.CategoryStorage;

import android.database.sqlite.SQLiteDatabase;

import com.telvevel.logocore.models.types.Category;

import java.util.LinkedHashMap;

public class CategoriesViewModel {

	LinkedHashMap<Integer, Category> categories	= new LinkedHashMap<>();


	public static void sync_dbSave(SQLiteDatabase db, Category category) {
		CategoryStorage.saveCategory(db, category);
	}


	/**
	 * Loads the categories for the current language.
	 */
	public void fetch() {
		// Any current language other than "en" uses loadEnabledCategories; English uses its own
		// query.
		if (!LocalizationHelper.getCurrentLanguage().equals("en")) {
			categories = CategoryStorage.loadEnabledCategories();
		} else {
			categories = CategoryStorage.loadEnabledCategoriesEn();
		}
	}

	public String getNameById(int cid) {
		// Returns null for an unknown id, which includes every id before loadData or reload has
		// run.
		if (categories.containsKey(cid)) {
			return categories.get(cid).getName();
		}

		return null;
	}

	/**
	 * Loads the categories.
	 */
	public void loadData() {
		fetch();
	}

	public void reload() {
		categories	= new LinkedHashMap<>();

		fetch();
	}
}
