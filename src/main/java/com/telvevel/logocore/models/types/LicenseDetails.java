/*
 * A serializable pair of a license's display name and text URL, set once in the constructor and
 * read through getters.
 */
package com.telvevel.logocore.models.types;

import java.io.Serializable;

/**
 * An image license: its display name and the URL of its text ("[VS]" stands for the version).
 */
public class LicenseDetails implements Serializable {
    private String name;
    private String url;

    public LicenseDetails(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return this.name;
    }

    public String getUrl() {
        return this.url;
    }
}
