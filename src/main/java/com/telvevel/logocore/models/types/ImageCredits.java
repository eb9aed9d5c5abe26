/*
 * Parses one image attribution from JSON and renders it as HTML text. The constructor reads title
 * leniently and source, author and license strictly, then looks the license code up in the static
 * licenses_list table, putting the version into that entry's URL template. Unknown codes fall back
 * to the license_url given in the JSON. The two attribution methods join the fields into a short
 * and a long HTML form, linking the license name when a URL is known.
 */
package com.telvevel.logocore.models.types;

import app.util.DebugLog;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageCredits implements Serializable {
    /**
     * Keys are lowercase license ids without their version; each maps to a display name and a URL
     * template in which [VS] marks where the version is inserted.
     */
    public static final HashMap<String, LicenseDetails> licenses_list = new HashMap<String, LicenseDetails>() {
        {
            put("pd", new LicenseDetails("Public Domain", ""));
            put("cc-by", new LicenseDetails("CC-BY", "http://creativecommons.org/licenses/by/[VS]/"));
            put("cc-by-sa", new LicenseDetails("CC-BY-SA", "http://creativecommons.org/licenses/by-sa/[VS]/"));
            put("cc-by-nd", new LicenseDetails("CC-BY-ND", "http://creativecommons.org/licenses/by-nd/[VS]/"));
            put("gfdl", new LicenseDetails("GFDL", "http://www.gnu.org/copyleft/fdl.html"));
            put("morguefile", new LicenseDetails("Morguefile License", "http://morguefile.com/license"));
        }
    };
    public String author = "";
    public String author_url = "";
    public LicenseDetails license_details;
    public String license_url = "";
    public String source = "";
    public String source_url = "";
    public String title = "";
    public String license = "";

    /**
     * Throws JSONException when source, source_url, author, author_url or license is absent; title
     * and license_url fall back to empty strings.
     */
    public ImageCredits(JSONObject json) throws JSONException {
        this.title = getString(json, "title");
        this.source = json.getString("source");
        this.source_url = json.getString("source_url");
        this.author = json.getString("author");
        this.author_url = json.getString("author_url");
        this.license = json.getString("license");
        String version = "";
        String licenseId = this.license.toLowerCase();
        // The part after the last '-' is the license version, substituted for [VS] in the URL
        int pos = this.license.lastIndexOf("-");
        // Example: "CC-BY-SA-4.0" gives version "4.0" and id "cc-by-sa", so the URL becomes
        // .../licenses/by-sa/4.0/. "GFDL" has no '-', so the whole lowercased code "gfdl" is the
        // id and the version stays empty.
        if (pos != -1) {
            version = this.license.substring(pos + 1);
            licenseId = this.license.substring(0, pos).toLowerCase();
        }
        if (licenses_list.containsKey(licenseId)) {
            LicenseDetails licenseData = licenses_list.get(licenseId);
            this.license_details = licenseData;
            DebugLog.debug("TestANR", "Key : " + licenseId + " Url : " + this.license_details.getUrl());
            // A template without [VS], such as the gfdl or morguefile one, comes through
            // unchanged, and the shared table entry itself is never modified.
            this.license_url = this.license_details.getUrl().replaceAll("\\[VS\\]", version);
            DebugLog.debug("TestANR", "Updated Url : " + this.license_url);
            DebugLog.debug("TestANR", "Existing Url : " + this.license_details.getUrl());
            return;
        }
        // Unknown ids keep the JSON license_url, empty if absent, and use the uppercased license
        // code as the display name.
        this.license_url = getString(json, "license_url");
        this.license_details = new LicenseDetails(this.license.toUpperCase(), this.license_url);
    }

    /**
     * Short form: an optional title line, then "Image by author (source)", or just "Source:
     * source" when author is empty, then the license name, wrapped in a link only when license_url
     * is non-empty.
     */
    public String getAttributionText(boolean showTitle) {
        String title_and_author = "";
        if (showTitle && this.title.length() > 0) {
            title_and_author = title_and_author + this.title + "<br>";
        }
        if (this.author.length() > 0) {
            title_and_author = title_and_author + "Image by " + this.author + " (" + this.source + ")";
        } else {
            title_and_author = title_and_author + "Source: " + this.source;
        }
        String urlStart = "";
        String urlEnd = "</a>";
        if (!this.license_url.isEmpty()) {
            urlStart = "<a href='" + this.license_url + "'>";
        }
        return title_and_author + "<br>License: " + urlStart + this.license_details.getName() + urlEnd;
    }

    /**
     * Long form puts author and source on separate lines and omits the author line entirely when
     * author is empty.
     */
    public String getLargeAttributionText(boolean showTitle) {
        String title_and_author = "";
        if (showTitle && this.title.length() > 0) {
            title_and_author = title_and_author + this.title + "<br>";
        }
        if (this.author.length() > 0) {
            title_and_author = title_and_author + "Author: " + this.author + "<br>";
        }
        String title_and_author2 = title_and_author + "Source: " + this.source + "<br>";
        String urlStart = "";
        String urlEnd = "</a>";
        if (!this.license_url.isEmpty()) {
            urlStart = "<a href='" + this.license_url + "'>";
        }
        return title_and_author2 + "License: " + urlStart + this.license_details.getName() + urlEnd;
    }

    /**
     * Lenient read for optional keys: returns an empty string instead of throwing when the key is
     * absent.
     */
    String getString(JSONObject json, String key) {
        try {
            return json.getString(key);
        } catch (JSONException e) {
            return "";
        }
    }
}
