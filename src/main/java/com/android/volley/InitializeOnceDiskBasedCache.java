package com.android.volley;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

public class InitializeOnceDiskBasedCache extends DiskBasedCache {

	private static final String TAG = "volley.cache.disk";

	private boolean inited;

	/**
	 * Constructs an instance of the DiskBasedCache at the specified directory.
	 *
	 * @param rootDirectory The root directory of the cache.
	 * @param maxCacheSizeInBytes The maximum size of the cache in bytes.
	 */
	public InitializeOnceDiskBasedCache(File rootDirectory, int maxCacheSizeInBytes) {
		super(rootDirectory, maxCacheSizeInBytes);
		inited = false;
	}

	/**
	 * 加了一个保护，确保只初始化一次
	 */
	@Override
	public synchronized void initialize() {

		if (!inited) {
			// Set before super.initialize, so a failed or out-of-memory scan is not retried on
			// later calls.
			inited = true;
			try {
				super.initialize();
			} catch (OutOfMemoryError e) {
				try {
					// On out-of-memory the cache is cleared. Errors from clear are ignored, which
					// may leave it partly loaded.
					clear();
				} catch (Throwable t) {
				}
			}
		}
	}

	@Override
	public synchronized Entry get(String key) {

		Entry entry = null;

		// Any exception or out-of-memory during a read is reported as a cache miss (null).
		try {
			entry = super.get(key);
		} catch (Exception e) {
			// 防止get的时候出现未知的异常，造成的crash
		} catch (OutOfMemoryError e) {

		}

		return entry;
	}
}
