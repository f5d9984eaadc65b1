/*
 * Callback that takes one argument of type T and returns nothing.
 */
package com.taldario.fw.base;

public interface Action1<T> {
    void action(T t);
}
