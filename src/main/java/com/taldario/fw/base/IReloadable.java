/*
 * Single-method contract for objects that offer a reload operation taking no arguments.
 */
package com.taldario.fw.base;

public interface IReloadable {
    void reload();
}
