/*
 * Builds a hidden directory path on mounted external storage from the storage root, a dot and the
 * name FileUtil.generateFakeDir returns, ending in a separator. It makes sure the directory exists
 * and returns null when storage is not mounted or the directory can't be created.
 */
package com.taldario.fw.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import org.obvabex.common.utils.FileUtil;

public class FwFakeFileUtils {

	protected static final boolean DEBUG = false;
	protected static final String TAG = "fw.FakeFileUtil";

	protected static String getExternalStorageDirectory() {
		final String extStorageState = Environment.getExternalStorageState();
		// Any state other than MEDIA_MOUNTED, including a read-only mount, gives null.
		if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
			final String dir = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			return dir;
		}
		return null;
	}

	public static String generateFakeCacheDir(Context c, String shortUUID) {
		String rlt = null;
		final String dir = FwFakeFileUtils.getExternalStorageDirectory();
		if (TextUtils.isEmpty(dir)) {
			rlt = null;
		} else {
			StringBuilder buf = new StringBuilder(dir);
			buf.append(File.separator).append(".");
			buf.append(FileUtil.generateFakeDir(c, shortUUID));
			buf.append(File.separator);
			rlt = buf.toString();

			// A path that can't be created is reported as null rather than returned.
			if (!FileUtil.makeSurePathExists(rlt)) {
				rlt = null;
			}
		}
		return rlt;
	}

}
