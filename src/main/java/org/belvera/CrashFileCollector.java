package org.belvera;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;

/**
 * This class is responsible for collecting different files, such as
 * logcat, build.prop and others.
 */
public class CrashFileCollector {

    /**
     * Creates a logcat file.
     *
     * @param targetDir the directory where the file should be
     */
    public static void collectLogcat(File targetDir) {
        // -d dumps the log and exits instead of streaming, -t 500 limits the output to the last
        // 500 lines, and -v time adds timestamps. -f writes relative to the working directory,
        // which is targetDir/crash, so that directory must already exist.
        ArrayList<String> cmdLine = new ArrayList<String>();
        cmdLine.add("logcat");
        cmdLine.add("-d");
        cmdLine.add("-v");
        cmdLine.add("time");
        cmdLine.add("-t");
        cmdLine.add("500");
        cmdLine.add("-f");
        cmdLine.add("logcat.txt");
        try {
            // Throwable is caught so that a failure while collecting never escapes into crash
            // handling. The wait is bounded by BelveRaUtils.waitForExit.
            Process p = Runtime.getRuntime().exec(cmdLine.toArray(new String[cmdLine.size()]), null, new File(targetDir, "crash"));
            BelveRaUtils.waitForExit(p, 1000L);
        } catch (Throwable ex) {
        }
    }

    /**
     * Copies the build.prop file.
     *
     * @param targetDir the directory to put the file
     */
    public static void copyBuildProp(File targetDir) {
        File f = new File("/system/build.prop");
        String outputDir = targetDir.getAbsolutePath() + "/" + "crash";
        File t = new File(outputDir, "build.prop");
        try {
            // If build.prop is unreadable, nothing is copied and no error is reported.
            BelveRaUtils.copyFile(f, t);
        } catch (Exception ex) {
            //nothing to do
        }
    }

    /**
     * Copies ANR traces found in the /data/anr directory.
     *
     * @param targetDir  the directory to put the file
     * @param identifier the traces tag
     */
    public static void collectAnrTraces(File targetDir, final String identifier) {
        // Stays null when nothing matches, and then nothing is copied.
        ArrayList<File> anrFiles = null;
        File anrDir = new File("/data/anr/traces.txt");
        // When a single traces.txt exists, it is copied whole, but only if some line contains the
        // identifier. Otherwise, files in /data/anr are chosen by whether their name contains the
        // identifier.
        if (anrDir.exists()) {
            //check if own trace exists
            String ownLine;
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(anrDir));
                line_loop:
                while ((ownLine = reader.readLine()) != null) {
                    if (ownLine.contains(identifier)) {
                        //create an array of files to copy and exit
                        anrFiles = new ArrayList<File>(1);
                        anrFiles.add(anrDir);
                        break line_loop;
                    }
                }
            } catch (Exception ex) {
                //errors are ignored, nothing is copied then
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ex) {
                    }
                }
            }
        } else {
            anrDir = new File("/data/anr");
            if (anrDir.exists()) {
                FilenameFilter identifierFilter = new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return filename.contains(identifier);
                    }
                };
                // listFiles returns null on an I/O error or when the path is not a directory.
                File[] buf = anrDir.listFiles(identifierFilter);
                if (buf != null) {
                    anrFiles = new ArrayList<File>(buf.length);
                    Collections.addAll(anrFiles, buf);
                }
            }
        }
        if (anrFiles == null) {
            return;
        }
        for (File f : anrFiles) {
            String outputDir = targetDir.getAbsolutePath() + "/" + "crash";
            // Each copy keeps the source file name inside targetDir/crash.
            File t = new File(outputDir, f.getName());
            try {
                BelveRaUtils.copyFile(f, t);
            } catch (Exception ex) {
            }
        }
    }
}
