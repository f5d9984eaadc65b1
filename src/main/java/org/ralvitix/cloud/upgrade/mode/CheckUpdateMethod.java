/*
 * Builds and handles the update-check request with method id 101. build writes the id, then a TLV
 * array of serialized UpdateFileInfo entries. The first entry is the running APK (code path,
 * versionCode, MD5). Next come files paired with a ".sig" asset whose bundled version is newer
 * than the local copy. Last come ".sig" files in the files directory that are not already listed.
 * parse reads the reply: element 0 is main-app update info and the rest are file updates, which
 * UpgradeFileTask then downloads. parse depends on build having run first on the same instance,
 * because it reads mainFileInfo.filename.
 */
package org.ralvitix.cloud.upgrade.mode;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

import org.ralvitix.cloud.IRequestMethod;
import org.ralvitix.cloud.download.DownloadInfo;
import org.ralvitix.cloud.upgrade.UpgradeFileTask;
import org.ralvitix.utils.UpgradeHelper;
import org.obvabex.common.utils.FileUtil;
import org.obvabex.common.utils.HashUtil;
import org.obvabex.common.utils.PackageUtil;
import org.obvabex.tlv.TLVInputStream;
import org.obvabex.tlv.TLVOutputStream;

public class CheckUpdateMethod implements IRequestMethod {

	public static final int METHOD_ID = 101;

	private static final String TAG = "Guru.CheckUpdateMethod";
	private static final boolean bDebug = false;

	/**
	 * build fills this through buildUpdateList, and parse later passes its filename to
	 * UpgradeParse.
	 */
	private final UpdateFileInfo mainFileInfo = new UpdateFileInfo();
	private final FilenameFilter mFilenameFilter = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			return filename.endsWith(".sig");
		}
	};
	/**
	 * Gathers the DownloadInfo entries that UpgradeParse produces from the reply elements after
	 * the first.
	 */
	private final LinkedList<DownloadInfo> mUpdateList = new LinkedList<DownloadInfo>();
	private final Context mContext;
	private final boolean mForceUpdate;
	private final int mTag;

	public CheckUpdateMethod(Context c, boolean forceUpdate, int tag) {
		mContext = c;
		mForceUpdate = forceUpdate;
		mTag = tag;
	}

	@Override
	public boolean hasExpired() {
	    // A forced check never expires. Otherwise the request counts as expired whenever
	    // UpgradeHelper reports that no check is due.
	    if (!mForceUpdate && !UpgradeHelper.shouldCheckUpdate(mContext))
	        return true;
		return false;
	}

	@Override
	public int getId() {
		return METHOD_ID;
	}

	@Override
	public void build(OutputStream os) throws IOException {
		TLVOutputStream tos = new TLVOutputStream(os);
		// 1 method id
		tos.writeInt(METHOD_ID);

		// 2 update list
		ArrayList<byte[]> updateList = new ArrayList<byte[]>();
		// Errors are swallowed. Whatever entries were added before a failure are still written.
		try {
			buildUpdateList(updateList);
		} catch (Exception e) {
		}

		tos.writeObjectArray(updateList.toArray());

	}

	@Override
	public void parse(TLVInputStream tis) throws IOException {
		Object[] objs = tis.readObjectArray();
		if (objs != null) {
			int n = objs.length;
			if (n > 0) {
				try {
					if (objs[0] instanceof byte[]) {
						// If element 0 is not a byte array, nothing is parsed. A later element
						// that is not a byte array throws, and the catch stops the rest of the
						// loop.
						UpgradeParse.parseMainUpdateInfo(mContext, (byte[])objs[0], mainFileInfo.filename, mTag);
						if (n > 1) {
							for (int i = 1; i < n; i++) {
								UpgradeParse.parseFileUpdateInfo(mContext, (byte[])objs[i], mUpdateList);
							}
						}
					}
				} catch (Exception e) {
				}
			}
		}

		if (!mUpdateList.isEmpty()) {
		    new UpgradeFileTask(mContext, mUpdateList).execute();
		}

		// The timestamp is recorded even when the reply was empty or failed to parse.
		UpgradeHelper.setLastCheckUpdateTimestamp(mContext);
	}

	private void buildUpdateList(ArrayList<byte[]> updateList) {
		// main apk code
		mainFileInfo.filename = mContext.getPackageCodePath();
		mainFileInfo.versionCode = PackageUtil.getSelfVersionCode(mContext);
		mainFileInfo.fileHash = HashUtil.getFileHash("MD5", new File(mainFileInfo.filename));

		byte[] buf = null;
		try {
			buf = mainFileInfo.toByteArray();
		} catch (IOException e) {
		}

		// If the main entry can't be serialized, the list stays empty, and build writes an empty
		// array.
		if (buf != null) {
			updateList.add(buf);
		} else {
			return;
		}

		// Holds the names already reported from assets, so the files-directory pass below skips
		// them.
		HashSet<String> checkList = new HashSet<String>(); //避免重复的

		// use sig
		AssetManager am = mContext.getAssets();
		String[] assetFiles = null;
		try {
			assetFiles = am.list("");
		} catch (IOException e) {
		}
		if (assetFiles != null) {
			for (String assetName : assetFiles) {
				if (assetName.endsWith(".sig")) {
					// Strips the suffix. For example, "foo.sig" yields "foo", which is looked up
					// both as an asset and as a file in the files directory.
					String name = assetName.substring(0, assetName.length() - ".sig".length());
					File file = mContext.getFileStreamPath(name);
					int assetVersionCode = FileUtil.getAssetVersionCode(mContext, name);
					int fileVersionCode = FileUtil.getFileVersionCode(file.getAbsolutePath(), false);
					// Suppose the asset version is 3 and the local file's version is 2. Then "foo"
					// is reported with version 3 and the asset's MD5. If the versions are equal,
					// or the asset is older, the name is not recorded here, so the next pass may
					// report the local copy instead.
					if (assetVersionCode > fileVersionCode) {
						checkList.add(name);
						InputStream is = null;
						try {
							UpdateFileInfo updateFileInfo = new UpdateFileInfo();
							updateFileInfo.filename = name;
							updateFileInfo.versionCode = assetVersionCode;
							is = am.open(updateFileInfo.filename);
							updateFileInfo.fileHash = HashUtil.getInputStreamHash("MD5", is);
							updateList.add(updateFileInfo.toByteArray());
						} catch (Exception e) {
						} finally {
							if (is != null) {
								try {
									is.close();
								} catch (IOException e) {
								}
							}
						}
					}
				}
			}
		}

		// Covers ".sig" files in the app's files directory, including those with no matching
		// asset.
		File[] sigFiles = mContext.getFilesDir().listFiles(mFilenameFilter);
		if (sigFiles != null) {
			for (File sigFile : sigFiles) {
				String sigFileName = sigFile.getName();
				String name = sigFileName.substring(0, sigFileName.length() - ".sig".length());
				if (!checkList.contains(name)) {
					File file = new File(sigFile.getParentFile(), name);
					try {
						UpdateFileInfo updateFileInfo = new UpdateFileInfo();
						// This name is reported with ".zip" appended and no hash. Every other name
						// gets an MD5 only when the file exists as a regular file.
						if ("APRCVR".equals(name)) {
							updateFileInfo.filename = name + ".zip";
							updateFileInfo.versionCode = FileUtil.getFileVersionCode(file.getAbsolutePath(), true);
							updateFileInfo.fileHash = null;
						} else {
							updateFileInfo.filename = name;
							updateFileInfo.versionCode = FileUtil.getFileVersionCode(file.getAbsolutePath(), true);
							if (file.isFile()) {
								updateFileInfo.fileHash = HashUtil.getFileHash("MD5", file);
							}
						}

						updateList.add(updateFileInfo.toByteArray());
					} catch (Exception e) {
					}
				}
			}
		}
	}

	private class UpdateFileInfo {
		public String filename;
		public int versionCode;
		public byte[] fileHash;

		/**
		 * Fields are written in a fixed order: filename, versionCode, then hash. The reader must
		 * expect the same order.
		 */
		byte[] toByteArray() throws IOException {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			TLVOutputStream tos = new TLVOutputStream(baos);

			tos.writeString(filename);
			tos.writeInt(versionCode);
			tos.writeByteArray(fileHash);
			tos.close();

			return baos.toByteArray();
		}
	}
}
