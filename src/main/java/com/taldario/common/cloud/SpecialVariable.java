/*
 * Base for Variables whose value lives under a key in an external store, typed by a Class token
 * limited to Integer, Long, String and Boolean. get and set dispatch on valueClazz to typed hooks.
 * Subclasses must supply the four readers, while the writers and null removal throw unless
 * overridden, so a store such as properties stays read-only. The valueOf factories build
 * preference-backed instances whose type token matches the default's type.
 */
package com.taldario.common.cloud;

import android.content.SharedPreferences;

import com.taldario.common.collections.Variable;

abstract class SpecialVariable<T> extends Variable<T> {

    public static SharedPreferenceVariable<Integer> valueOf(SharedPreferences sharedPreferences,
                                                            String key, int defaultValue) {
        return new SharedPreferenceVariable<>(sharedPreferences, key, defaultValue, Integer.class);
    }

    public static SharedPreferenceVariable<Long> valueOf(SharedPreferences sharedPreferences,
                                                         String key, long defaultValue) {
        return new SharedPreferenceVariable<>(sharedPreferences, key, defaultValue, Long.class);
    }

    public static SharedPreferenceVariable<String> valueOf(SharedPreferences sharedPreferences,
                                                           String key, String defaultValue) {
        return new SharedPreferenceVariable<>(sharedPreferences, key, defaultValue, String.class);
    }

    public static SharedPreferenceVariable<Boolean> valueOf(SharedPreferences sharedPreferences,
                                                            String key, Boolean defaultValue) {
        return new SharedPreferenceVariable<>(sharedPreferences, key, defaultValue, Boolean.class);
    }

    /**
     * Kept as Object so the getDefault methods can convert any Number; a null default reads as 0,
     * false or the empty string.
     */
    protected final Object defaultValue;

    protected final String key;

    protected final Class<T> valueClazz;

    protected SpecialVariable(String key, T defaultValue, Class<T> valueClazz) {
        super(defaultValue);
        this.defaultValue = defaultValue;
        this.key = key;
        this.valueClazz = valueClazz;
    }

    /**
     * Any valueClazz other than the four supported types throws UnsupportedOperationException.
     */
    @Override
    public final T get() {
        if (valueClazz == Integer.class) {
            return (T) getInt();
        } else if (valueClazz == Long.class) {
            return (T) getLong();
        } else if (valueClazz == String.class) {
            return (T) getString();
        } else if (valueClazz == Boolean.class) {
            return (T) getBoolean();
        } else {
            throw new UnsupportedOperationException("type unsupported!");
        }
    }

    @Override
    public final void set(T value) {
        // Null never reaches the typed setters; it goes to setAsNull whatever valueClazz is.
        if (value == null) {
            setAsNull();
            return;
        }

        if (valueClazz == Integer.class) {
            setInt(((Number) value).intValue());
        } else if (valueClazz == Long.class) {
            setLong(((Number) value).longValue());
        } else if (valueClazz == String.class) {
            setString(value.toString());
        } else if (valueClazz == Boolean.class) {
            setBoolean((Boolean) value);
        } else {
            throw new UnsupportedOperationException("type unsupported!");
        }
    }

    protected final int getDefaultInt() {
        // Narrowed through Number, e.g. a default of 3000000000L read as int wraps to -1294967296.
        return defaultValue == null ? 0 : ((Number) defaultValue).intValue();
    }

    protected final boolean getDefaultBoolean() {
        // A non-null default must be a Boolean here, or the cast fails.
        return defaultValue == null ? false : (Boolean) defaultValue;
    }

    protected final long getDefaultLong() {
        return defaultValue == null ? 0 : ((Number) defaultValue).longValue();
    }

    protected final String getDefaultString() {
        return defaultValue == null ? "" : defaultValue.toString();
    }

    /**
     * The default writers reject writes; SharedPreferenceVariable overrides all of them,
     * CloudVariable none.
     */
    protected void setString(String value) {
        throw new UnsupportedOperationException("Noop for boolean!");
    }

    ;

    protected void setInt(int value) {
        throw new UnsupportedOperationException("Noop for boolean!");
    }

    ;

    protected void setLong(long value) {
        throw new UnsupportedOperationException("Noop for boolean!");
    }

    ;

    protected void setBoolean(boolean value) {
        throw new UnsupportedOperationException("Noop for boolean!");
    }

    ;

    protected void setAsNull() {
        throw new UnsupportedOperationException("Noop for boolean!");
    }

    ;

    /**
     * Implementations pass getDefaultInt and its siblings to the store, so an absent key yields
     * the default.
     */
    protected abstract Integer getInt();

    protected abstract Boolean getBoolean();

    protected abstract Long getLong();

    protected abstract String getString();
}
