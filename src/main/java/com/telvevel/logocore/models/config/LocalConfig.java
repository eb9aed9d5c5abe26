/*
 * Holds one typed config value under a key, together with two override flags that this class only
 * stores. The value's type is fixed from the runtime class of the initial value, and setValue
 * casts later values to that type.
 */
package com.telvevel.logocore.models.config;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Asserts;

public class LocalConfig<T> {
    public static final String ERROR_MESSAGE_ID_NULL = "Id can not be null for LocalConfig";
    public static final String ERROR_MESSAGE_VALUE_NULL = "Value can not be null for LocalConfig";
    public final String key;
    public boolean appOverride;
    public boolean remoteOverride;
    public final Class<T> type;
    private T value;

    public T getValue() {
        return value;
    }

    public void setValue(Object value) throws ClassCastException {
        // Class.cast throws ClassCastException for an object of another class, such as an Integer
        // given to a config built from a String. A null value passes the cast and is stored.
        this.value = type.cast(value);
    }

    public LocalConfig(@NonNull String id, T value, boolean appOverride, boolean remoteOverride) {
        Asserts.checkNotNull(id, ERROR_MESSAGE_ID_NULL);
        Asserts.checkNotNull(value, ERROR_MESSAGE_VALUE_NULL);
        this.key = id;
        // The runtime class needs a non-null value, which is why the value check above comes
        // first.
        this.type = (Class<T>) value.getClass();
        this.value = value;
        this.appOverride = appOverride;
        this.remoteOverride = remoteOverride;
    }

    public static <T> LocalConfig<T> newInstance(@NonNull String id, T value, boolean appOverride) {
        return new LocalConfig<>(id, value, appOverride, true);
    }

    public static <T> LocalConfig<T> newInstanceNoRemoteOverride(@NonNull String id, T value, boolean appOverride) {
        return new LocalConfig<>(id, value, appOverride, false);
    }
}
