/*
 * Carries one content sync payload: categories, languages, logos, per-language logos, packs, pack
 * types with their stats, and an int time. Gson fills the fields from JSON. A key missing from the
 * JSON leaves its list null rather than empty, and leaves time at zero, so readers must check for
 * null. The class has no logic beyond storing and printing these values.
 */
package com.telvevel.logocore.models.responses;

import com.google.gson.annotations.SerializedName;

import com.telvevel.logocore.models.types.Category;
import com.telvevel.logocore.models.types.Language;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.types.PackType;
import com.telvevel.logocore.models.types.PackTypeStats;

import java.util.ArrayList;

public class ContentSyncResponse {

    private ArrayList<Category> categories;
    private ArrayList<Language> languages;
    private ArrayList<Logo> logos;
    /**
     * Gson reads the key logosLangs and also accepts logos_langs. The list holds the same Logo
     * type as logos, so the two lists can only be told apart by which field holds them.
     */
    @SerializedName(value = "logosLangs", alternate = "logos_langs")
    private ArrayList<Logo> logosLanguage;
    private ArrayList<Pack> packs;
    /**
     * The time is an int with no unit or range checked here; it is stored and returned as given.
     */
    private int time;
    private ArrayList<PackType> types;
    /**
     * Uses the same rule as logosLanguage: typesStats is the main key and types_stats is the
     * accepted alternate.
     */
    @SerializedName(value = "typesStats", alternate = "types_stats")
    private ArrayList<PackTypeStats> typesStats;

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public ArrayList<Language> getLanguages() {
        return languages;
    }

    public ArrayList<Logo> getLogos() {
        return logos;
    }

    public ArrayList<Logo> getLogosLanguage() {
        return logosLanguage;
    }

    public ArrayList<Pack> getPacks() {
        return packs;
    }

    public int getTime() {
        return time;
    }

    public ArrayList<PackType> getTypes() {
        return types;
    }

    public ArrayList<PackTypeStats> getTypesStats() {
        return typesStats;
    }

    public void setCategories(ArrayList<Category> value) {
        categories = value;
    }

    public void setLanguages(ArrayList<Language> value) {
        languages = value;
    }

    public void setLogos(ArrayList<Logo> ll) {
        logos = ll;
    }

    public void setLogosLanguage(ArrayList<Logo> lll) {
        logosLanguage = lll;
    }

    public void setPacks(ArrayList<Pack> ll) {
        packs = ll;
    }

    public void setTime(int value) {
        time = value;
    }

    public void setTypes(ArrayList<PackType> ll) {
        types = ll;
    }

    public void setTypesStats(ArrayList<PackTypeStats> value) {
        typesStats = value;
    }

    @Override
    public String toString() {
        // The fields are printed in a different order from their declaration, with time last. Each
        // list prints through ArrayList's toString, which calls each element's own toString.
        return "ContentSyncResponse{" +
                "logos=" + logos +
                ", packs=" + packs +
                ", types=" + types +
                ", categories=" + categories +
                ", languages=" + languages +
                ", logosLanguage=" + logosLanguage +
                ", typesStats=" + typesStats +
                ", time=" + time +
                '}';
    }

}
