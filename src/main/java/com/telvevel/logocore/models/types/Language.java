/*
 * Immutable description of one language: id, locale, localized name, alphabet and writing
 * direction. isRTL is true only when direction is exactly the lowercase string "rtl", and
 * direction must not be null when it is called.
 */
package com.telvevel.logocore.models.types;

public class Language {
    private String alphabet;
    private String direction;
    private String id;
    private String locale;
    private String name;

    public String getAlphbet() {
        return this.alphabet;
    }

    public String getDirection() {
        return this.direction;
    }

    public String getId() {
        return this.id;
    }

    public String getLocale() {
        return this.locale;
    }

    public String getName() {
        return this.name;
    }

    public Language(String lang, String locale, String localizedName, String alphabet, String direction) {
        this.id = lang;
        this.locale = locale;
        this.name = localizedName;
        this.alphabet = alphabet;
        this.direction = direction;
    }

    public Boolean isRTL() {
        return Boolean.valueOf(this.direction.equals("rtl"));
    }
}
