/*
 * Holds the clean module's debug switch, which is fixed off.
 */
package org.lormetor.notify.clean;

/**
 * 控制清除模块开关的类
 */
public class ModuleConfig {

    public static final boolean DEBUG = false;
}
