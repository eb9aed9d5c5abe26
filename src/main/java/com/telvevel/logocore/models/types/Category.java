/*
 * Holds one category's id, name, language and enabled flag, and exposes them through getters only.
 */
package com.telvevel.logocore.models.types;

/**
 * A logo category (CATEGORIES row or content sync item): its id, language, name and enabled flag
 * ("y" when enabled).
 */
public class Category {
    private int cid;
    private String enabled;
    private String lang;
    private String name;

    /**
     * Sets only the id and name, so enabled and lang stay null for a category built here.
     */
    public Category(int cid, String name) {
        this.cid = cid;
        this.name = name;
    }

    public int getCid() {
        return this.cid;
    }

    public String getEnabled() {
        return this.enabled;
    }

    public String getLang() {
        return this.lang;
    }

    public String getName() {
        return this.name;
    }
}
