/*
 * Extracts a zip archive entry by entry into a target folder. Each entry's path is checked against
 * the folder before anything is written.
 */
package org.obvabex.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /**
     * Extracts the zip into dirTo; false on any error or an entry that would land outside it.
     */
    public static boolean unzip(String zipPath, File dirTo) {
        ZipInputStream zis = null;
        try {
            // The trailing separator stops a sibling such as "/data/output" from passing the
            // prefix test for "/data/out".
            String root = dirTo.getCanonicalPath() + File.separator;
            zis = new ZipInputStream(new FileInputStream(zipPath));
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(dirTo, entry.getName());
                // An entry like "../x" resolves outside root, and extraction stops there. Files
                // written before that point stay on disk.
                if (!target.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    FileUtil.makeSurePathExists(target);
                } else {
                    // zis is positioned at the current entry's data, so the copy reads that entry
                    // only.
                    FileUtil.copyToFile(zis, target);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            Libs.closeIO(zis);
        }
    }
}
