/*
 * A plain holder for one theme package: the constructor sets only packageName, while id and
 * appName keep their defaults until assigned.
 */
package com.renvavan.theme.manager;

class CommonThemePackage {

    /**
     * 主题包的包名
     */
    String packageName;
    /**
     * 包对应的ID
     */
    public int id;
    /**
     * 包的app label
     */
    String appName;

    CommonThemePackage(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        // appName is left out of this string.
        return "CommonThemePackage{" +
                "packageName='" + packageName + '\'' +
                ", id=" + id +
                '}';
    }
}
