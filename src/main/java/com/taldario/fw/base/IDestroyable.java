/*
 * Single-method contract for objects torn down through destroy, as ConditionalTomb entries and
 * SafeHandler are.
 */
package com.taldario.fw.base;

public interface IDestroyable {
    void destroy();
}
