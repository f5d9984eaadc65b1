/*
 * Keeps one lazily created handler per process that can serve as the default handler for uncaught
 * exceptions, and checks for a crash folder under the app's files directory. init must run before
 * the handler takes effect: it stores the source type, log file, version and build, and it
 * installs the handler only outside the crash-upload process.
 */
package com.renvavan.crashupload;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;

public class LocalCrashHandler implements Thread.UncaughtExceptionHandler {
	private final static String TAG = "LocalCrashHandler";

	private final Context mContext;
	private File mLocalLogFile;
	String mSrcType;
	String mVersion;
	String mBuild;

	private static LocalCrashHandler INSTANCE;
	private final static String CRASH_FOLDER = "crash";

	private LocalCrashHandler(Context c) {
		mContext = c;
	}

	/**
	 * The context from the first call is kept, and later calls ignore their argument.
	 */
	public static LocalCrashHandler getInstance(Context c) {
		if (INSTANCE == null) {
			INSTANCE = new LocalCrashHandler(c);
		}
		return INSTANCE;
	}

	public void init(String srcType, File localLogFile, String version,
			String build, boolean isCrashUploadProcess) {
		mSrcType = srcType;
		mLocalLogFile = localLogFile;
		mVersion = version;
		mBuild = build;

		if (!isCrashUploadProcess) {
			// do not catch log process's exception
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
	}

	private void saveErrorLogToFile(Throwable ex) {
		if (mLocalLogFile != null) {
			try {
				// Opening a PrintStream on a File truncates it, so each save replaces the previous
				// trace; a path that cannot be opened is skipped without any output.
				PrintStream printstream = new PrintStream(mLocalLogFile);
				ex.printStackTrace(printstream);
				printstream.close();
			} catch (FileNotFoundException e) {
			}
		}
	}

	public boolean exists() {
		final File dir = getCrashReportFolder();
		// Returns false both when the files directory is unavailable and when the folder is
		// absent.
		return dir != null && dir.exists();
	}

	private File getCrashReportFolder() {
		final File dir = mContext.getFilesDir();
		if (dir != null) {
			return new File(dir.getAbsolutePath(), CRASH_FOLDER);
		}
		return null;
	}
}
