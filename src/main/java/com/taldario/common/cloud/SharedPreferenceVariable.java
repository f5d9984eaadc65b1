/*
 * Binds one SharedPreferences key to a typed Variable that can be both read and written. Reads
 * pass the SpecialVariable default through to the preference getter. Writes go through an editor
 * with apply, which updates memory at once and persists asynchronously.
 */
package com.taldario.common.cloud;

import android.content.SharedPreferences;

public class SharedPreferenceVariable<T> extends SpecialVariable<T> {

    private final SharedPreferences sharedPreferences;

    public SharedPreferenceVariable(SharedPreferences sharedPreferences, String key, T defaultValue, Class<T> valueClazz) {
        super(key, defaultValue, valueClazz);
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    protected Integer getInt() {
        return sharedPreferences.getInt(key, getDefaultInt());
    }

    @Override
    protected Boolean getBoolean() {
        return sharedPreferences.getBoolean(key, getDefaultBoolean());
    }

    @Override
    protected Long getLong() {
        return sharedPreferences.getLong(key, getDefaultLong());
    }

    /**
     * Public, unlike the other getters, so callers can read the string directly.
     */
    @Override
    public String getString() {
        return sharedPreferences.getString(key, getDefaultString());
    }

    @Override
    protected void setString(String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    @Override
    protected void setInt(int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    @Override
    protected void setLong(long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    @Override
    protected void setBoolean(boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    @Override
    protected void setAsNull() {
        // Removing the key makes later reads return the default again.
        sharedPreferences.edit().remove(key).apply();
    }
}
