/*
 * Holds one Gson, built when the class loads, that skips every field carrying ExcludeFromJson in
 * both serialization and deserialization. toJson, fromJson and getGson all share it, so any change
 * to the builder reaches every caller at once.
 */
package app.core;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The one Gson the app reads and writes its JSON with; fields marked @ExcludeFromJson are left out
 * both ways.
 */
public class GsonUtils {

    /** Marks a field that is neither written to nor read from JSON. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface ExcludeFromJson {
    }

    private static final Gson gson = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // Only the field annotation counts. getAnnotation can see it at run time only
                    // because ExcludeFromJson has RUNTIME retention.
                    return f.getAnnotation(ExcludeFromJson.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    // No class is ever skipped as a whole; exclusion is decided per field.
                    return false;
                }
            })
            .create();

    /** The Gson itself, for readers that convert JSON on their own (the REST client). */
    public static Gson getGson() {
        return gson;
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
