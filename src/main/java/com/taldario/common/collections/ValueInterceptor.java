package com.taldario.common.collections;

/**
 * A common interface to intercept variable values when they are read.
 *
 *
 * @param <T> the type of the variable value
 */
public abstract class ValueInterceptor<T> {
    ValueInterceptor<T> next;

    /**
     * This interceptor runs first and then hands its result down the chain, so each later
     * interceptor sees the value the earlier ones produced.
     */
    public T interceptValue(T value, Variable<T> var) {
        value = onInterceptValue(value, var);
        if (next != null) {
            value = next.interceptValue(value, var);
        }
        return value;
    }

    public ValueInterceptor<T> chain(ValueInterceptor<T> interceptor) {
        // Appends at the tail and returns the appended interceptor.
        return next == null ? (next = interceptor) : next.chain(interceptor);
    }

    /**
     * Only links after this one are searched, and the first match is dropped.
     */
    public void unchain(ValueInterceptor<T> interceptor) {
        if (interceptor != null) {
            if (next == interceptor) {
                next = next.next;
            } else if (next != null) {
                next.unchain(interceptor);
            }
        }
    }

    protected abstract T onInterceptValue(T value, Variable<T> var);
}
