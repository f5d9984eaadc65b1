/*
 * Reflection helpers: look up a public method by Class or by class name, returning null when the
 * class or method is absent, and invoke it, returning null when access fails or the target throws.
 * The string overload loads the class with Class.forName and delegates to the Class overload.
 */
package com.applovin.api.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Utility {

    public static Method getMethodQuietly(Class<?> clazz, String name, Class<?> ... parameterTypes) {
        Method identifyClassMethod = null;
        try {
            identifyClassMethod = clazz.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
        }
        return identifyClassMethod;
    }

    public static Method getMethodQuietly(String className, String name, Class<?> ... parameterTypes) {
        Method method = null;
        try {
            Class<?> clazz = Class.forName(className);
            method = getMethodQuietly(clazz, name, parameterTypes);
        } catch (ClassNotFoundException e) {
        }
        return method;
    }

    public static Object invokeMethodQuietly(Object receiver, Method method, Object ... args) {
        Object r = null;
        try {
            r = method.invoke(receiver, args);
        } catch (IllegalAccessException | InvocationTargetException e) {
        }
        return r;
    }
}
