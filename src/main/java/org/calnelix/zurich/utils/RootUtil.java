/*
 * Gives a quick root check that only tests for an executable su binary, first in /system/bin and
 * then in /system/xbin. checkRoot returns only ROOT_SU_FOUND or NO_ROOT; ROOT_PRIVILEGED and
 * ROOT_ACQUIRED are declared but never returned by it.
 */
package org.calnelix.zurich.utils;

import java.io.File;

public class RootUtil {
    // 没有root权限
    public static final int NO_ROOT = 0;
    // 有su程序
    public static final int ROOT_SU_FOUND = 1;
    // 程序有su权限
    public static final int ROOT_PRIVILEGED = 2;
    // 程序已获取root权限
    public static final int ROOT_ACQUIRED = 3;

    public static final String PATH_BIN = "/system/bin";
    public static final String PATH_XBIN = "/system/xbin";

    /**
     * 检测手机的root状态.<br>
     * 此方法是只返回ROOT_SU_FOUND或者NO_ROOT的快速判断方法，仅检查系统目录下是否有可执行的su程序.
     *
     * @return 返回手机的root状态，0表示没有找到su程序，1表示找到了可执行的su程序，只能作为应用调用su运行程序的依据，不能作为程序是否可以运行的依据
     */
    public static int checkRoot() {
        final File file1 = new File(PATH_BIN, "su");
        // canExecute is false both when the file is missing and when it is not executable, so
        // either case falls through to the next directory.
        if (file1.canExecute()) {
            return ROOT_SU_FOUND;
        }

        final File file2 = new File(PATH_XBIN, "su");
        if (file2.canExecute()) {
            return ROOT_SU_FOUND;
        }

        return NO_ROOT;
    }
}
