/*
 * Wraps a Volley request queue whose disk cache is placed at construction. When external storage
 * is usable and has at least maxCacheSizeInBytes free, the cache goes in the external cache
 * directory; otherwise it goes in the app's internal cache directory with half that limit. The
 * five-argument constructor routes through openCache(context, fake) instead, a hook that
 * FakePathRequestManager overrides. Adding, cancelling and cache lookups are guarded by
 * checkAvaiable. drain cancels every request, stops the queue, can empty its internal queues by
 * reflection, and then starts the queue again.
 */
package com.taldario.fw.network;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.CacheDispatcher;
import com.android.volley.EnhancedNetwork;
import com.android.volley.EnhancedRequestQueue;
import com.android.volley.InitializeOnceDiskBasedCache;
import com.android.volley.NetworkDispatcher;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.taldario.fw.utils.CommonUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;

/**
 *  The default implement of request manager, this class takes the following responsibilities:
 * 1. Initialize the disk cache when create the request queue
 * 2. Provide the interface to add or cancel a request
 * 3. Creating a proper cache name and path to get the cache file in the disk cache.
 */
public class DefaultRequestManager implements IRequestManager {
    public static final int CONNECTION_TYPE_URL_CONNECTION = 0;
    public static final int CONNECTION_TYPE_HTTP_CLIENT = 1;
    /**
     * Subdirectory name appended under the chosen cache root; it is "default" when the given name
     * is null or empty.
     */
    protected final String CACHE_DIR;
    private static final String TAG = "RequestManager";
    /**
     * Not final, because the internal-storage fallback halves it, and the halved value is the one
     * handed to the cache.
     */
    protected int maxCacheSizeInBytes;
    private final RequestQueue mRequestQueue;
    /**
     * The queue's cache cast to DiskBasedCache and used to map cache keys to files; when it is
     * null, checkAvaiable turns the manager off.
     */
    private final DiskBasedCache mDiskCache;
    private boolean memoryLeakWorkaroundEnabled;

    public static long getUsableSpace(File path) {
        return path.getUsableSpace();
    }

    /**
     * If the platform call throws, this returns false, so the storage check in initDiskCacheDir
     * treats external storage as available whatever its mount state.
     */
    public static boolean isExternalStorageRemovable() {
        try {
            return Environment.isExternalStorageRemovable();
        } catch (Exception e) {
            return false;
        }
    }

    public DefaultRequestManager(Context context, String diskCacheDirectoryName,
                                 int maxCacheSizeInBytes, int connectionType) {
        // Both fields must be set before createRequestQueue, because openCache reads CACHE_DIR and
        // maxCacheSizeInBytes. Only negative sizes are replaced; zero is kept.
        CACHE_DIR = TextUtils.isEmpty(diskCacheDirectoryName) ? "default" : diskCacheDirectoryName;
        // falls back to 30 MB
        this.maxCacheSizeInBytes = maxCacheSizeInBytes < 0 ? 31457280 : maxCacheSizeInBytes;
        mRequestQueue = createRequestQueue(context, "");
        mDiskCache = (DiskBasedCache) mRequestQueue.getCache();
    }

    public DefaultRequestManager(Context context, String diskCacheDirectoryName,
                                 int maxCacheSizeInBytes, int connectionType, String fake) {
        CACHE_DIR = TextUtils.isEmpty(diskCacheDirectoryName) ? "default" : diskCacheDirectoryName;
        // falls back to 30 MB
        this.maxCacheSizeInBytes = maxCacheSizeInBytes < 0 ? 31457280 : maxCacheSizeInBytes;
        mRequestQueue = createRequestQueue(context, fake);
        mDiskCache = (DiskBasedCache) mRequestQueue.getCache();
    }

    @Override
    public void addRequest(Request<?> request, Object tag) {
        // When the manager is unavailable the request is dropped silently; a null tag leaves any
        // tag the request already carries.
        if (checkAvaiable()) {
            if (tag != null) {
                request.setTag(tag);
            }
            mRequestQueue.add(request);
        }
    }

    @Override
    public void cancelAll(Object tag) {
        if (checkAvaiable()) {
            if (tag != null) {
                mRequestQueue.cancelAll(tag);
            } else {
                mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(Request<?> request) {
                        return true;
                    }
                });
            }
        }
    }

    private boolean checkAvaiable() {
        return mRequestQueue != null && mDiskCache != null;
    }

    @Override
    public void drain() {
        // Cancelling first marks pending requests so they are not delivered. The queue is then
        // stopped and, if the workaround is on, its leftover queues are cleared before start
        // creates fresh dispatchers.
        mRequestQueue.cancelAll(REQUEST_FILTER_ANY);

        mRequestQueue.stop();
        if (memoryLeakWorkaroundEnabled) {
            avoidMemoryLeaksInRequestQueue(mRequestQueue);
        }
        mRequestQueue.start();
    }

    // Clears the internal queues of the stopped dispatchers through reflection.
    private static void avoidMemoryLeaksInRequestQueue(RequestQueue queue) {
        // Reads Volley's private fields by name; any lookup or cast failure is swallowed and those
        // queues are left as they are.
        try {
            final Field dispatchers = RequestQueue.class.getDeclaredField("mDispatchers");
            dispatchers.setAccessible(true);
            NetworkDispatcher[] ds = (NetworkDispatcher[]) dispatchers.get(queue);
            for (NetworkDispatcher d : ds) {
                final Field queueF = NetworkDispatcher.class.getDeclaredField("mQueue");
                queueF.setAccessible(true);
                BlockingQueue bq = (BlockingQueue) queueF.get(d);
                bq.clear();
            }
        } catch (Exception e) {
            // ignore
        }
        // Kept in a separate try so that a failure in the network-dispatcher block does not skip
        // clearing the cache dispatcher's cache and network queues.
        try {
            final Field cacheDispatcher = RequestQueue.class
                    .getDeclaredField("mCacheDispatcher");
            cacheDispatcher.setAccessible(true);
            final Field cacheQueue = CacheDispatcher.class.getDeclaredField("mCacheQueue");
            cacheQueue.setAccessible(true);
            BlockingQueue bq = (BlockingQueue) cacheQueue.get(cacheDispatcher.get(queue));
            bq.clear();
            final Field mNetworkQueue = CacheDispatcher.class.getDeclaredField("mNetworkQueue");
            mNetworkQueue.setAccessible(true);
            bq = (BlockingQueue) mNetworkQueue.get(cacheDispatcher.get(queue));
            bq.clear();
        } catch (Exception e) {
            // ignore
        }
    }
    @Override
    public File getCachedImageFile(String url) {
        // Returns null when unavailable; otherwise it returns the file the url maps to as a cache
        // key, which may not exist.
        if (!checkAvaiable()) {
            return null;
        }
        return mDiskCache.getFileForKey(url);
    }


    private File initDiskCacheDir(Context context,
                                  String diskCacheDirectoryName) {
        final File cachePath;

        // External storage counts as available when it is mounted, or when it is not removable.
        final boolean externalStorageAvailable = Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState())
                || !isExternalStorageRemovable();
        if (externalStorageAvailable) {
            boolean useExternalDir = false;
            final File sdcard = Environment.getExternalStorageDirectory();
            if (sdcard != null) {
                final File dir = new File(sdcard.getPath());
                if (dir != null && dir.exists()) {
                    final long freeStorage = getUsableSpace(dir);
                    final File externalPath = CommonUtils.getExternalCacheDir(context);
                    // For example, with a 30 MB limit and 20 MB usable on the storage root, the
                    // internal directory is used instead.
                    useExternalDir = (freeStorage >= maxCacheSizeInBytes && externalPath != null);
                    if (useExternalDir) {
                        cachePath = new File(
                                externalPath.getPath() + File.separator
                                    + diskCacheDirectoryName);
                        return cachePath;
                    }
                }
            }
        }
        // Halves the limit on the internal fallback, so 31457280 becomes 15728640; the field
        // itself changes, and the cache built afterwards sees the halved value.
        maxCacheSizeInBytes /= 2;
        cachePath = new File(context.getCacheDir().getPath() + File.separator
                + diskCacheDirectoryName);
        return cachePath;
    }

    @Override
    public boolean isCacheExists(Request<?> request) {
        if (!checkAvaiable()) {
            return false;
        }
        // Unlike getCachedImageFile, the key comes from the request's own cache key.
        return mDiskCache.getFileForKey(request.getCacheKey()).exists();
    }


    private RequestQueue createRequestQueue(Context context, String fake) {
        final RequestQueue queue;
        if (TextUtils.isEmpty(fake)) {
            queue = new EnhancedRequestQueue(openCache(context), //
                    new EnhancedNetwork(new HurlStack()));
        } else {
            queue = new EnhancedRequestQueue(openCache(context, fake), //
                    new EnhancedNetwork(new HurlStack()));
        }
        queue.start();
        return queue;
    }

    @Override
    public RequestQueue obtainRequestQueue() {
        return checkAvaiable() ? mRequestQueue : null;
    }



    /**
     * Hook for the fake-path constructor; a null return leaves the queue without a cache, which
     * leaves mDiskCache null.
     */
    protected Cache openCache(Context context, String fake) {
        return null;
    }


    /**
     * initDiskCacheDir runs first because it may halve maxCacheSizeInBytes, and the cache must be
     * built with the final value.
     */
    protected Cache openCache(Context context) {
        final File cacheLocation = initDiskCacheDir(context, CACHE_DIR);
        return new InitializeOnceDiskBasedCache(cacheLocation, maxCacheSizeInBytes);
    }

    public boolean isMemoryLeakWorkaroundEnabled() {
        return memoryLeakWorkaroundEnabled;
    }

    public void setMemoryLeakWorkaroundEnabled(boolean memoryLeakWorkaroundEnabled) {
        this.memoryLeakWorkaroundEnabled = memoryLeakWorkaroundEnabled;
    }


    private static final RequestQueue.RequestFilter REQUEST_FILTER_ANY = new RequestQueue.RequestFilter() {
        @Override
        public boolean apply(Request<?> request) {
            return true;
        }
    };
}
