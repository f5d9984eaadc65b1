/*
 * Exposes one key of a property store as a read-only typed Variable, backed by either the external
 * env BasicProp or the local one. Each constructor sets exactly one and leaves the other null,
 * which the getters check to pick the source.
 */
package com.taldario.common.cloud;

/**
 * 将Properties中的key-value通过Variable封装
 */
public class CloudVariable<T> extends SpecialVariable<T> {

    private final BasicProp basicProp2;
    private final org.obvabex.common.env.BasicProp basicProp1;

    public CloudVariable(org.obvabex.common.env.BasicProp basicProp, String key, T defaultValue, Class<T> valueClazz) {
        super(key, defaultValue, valueClazz);
        this.basicProp1 = basicProp;
        this.basicProp2 = null;
    }

    public CloudVariable(BasicProp basicProp, String key, T defaultValue, Class<T> valueClazz) {
        super(key, defaultValue, valueClazz);
        this.basicProp1 = null;
        this.basicProp2 = basicProp;
    }

    @Override
    protected Integer getInt() {
        return basicProp1 != null ? basicProp1.getInt(key, getDefaultInt()) : basicProp2.getInt(key, getDefaultInt());
    }

    @Override
    protected Boolean getBoolean() {
        // Booleans are not read from properties, so a Boolean-typed instance fails on get; the
        // inherited setters throw too.
        throw new UnsupportedOperationException("Noop for boolean!");
    }

    @Override
    protected Long getLong() {
        return basicProp1 != null ? basicProp1.getLong(key, getDefaultLong()) : basicProp2.getLong(key, getDefaultLong());
    }

    @Override
    protected String getString() {
        // A missing key on the external store falls back to the default string.
        if (basicProp1 != null) {
            String value = basicProp1.get(key);
            return value != null ? value : getDefaultString();
        }
        return basicProp2.get(key, getDefaultString());
    }
}
