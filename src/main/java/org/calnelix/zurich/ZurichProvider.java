/*
 * Serves two URI paths under a per-package authority: a SQLite queue table and a download service.
 * A query on the download path returns a cursor whose extras carry a binder to
 * ZurichDownloadService, through which clients start downloads with callbacks. An update on the
 * same path starts a download from ContentValues instead. Both routes end in addDownloadTask,
 * which keeps at most one FileDownloadTask per URL in a shared map and runs it on a thread pool.
 * The queue path supports query, delete and replace-style update, and exceptions are swallowed
 * into 0 or null results.
 */
package org.calnelix.zurich;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.impl.client.DefaultHttpClient;
import org.calnelix.zurich.download.FileDownloadTask;
import org.calnelix.zurich.utils.BinderParcel;
import org.calnelix.zurich.utils.BlockingStack;
import org.calnelix.zurich.utils.HttpClientUtil;

public class ZurichProvider extends ContentProvider {

	private static final String TAG = "ZurichProvider";
	
    /**
     * Used both as the URI path for queue requests and as the SQLite table name.
     */
    public static final String TABLE_QUEUE = "q";

    /**
     * Used only as a URI path here; no table of this name is touched in this class.
     */
    public static final String TABLE_DOWNLOAD = "d";

    public static final String KEY_ID = "id";
    public static final String KEY_QUEUE_TAG = "t";
    public static final String KEY_QUEUE_DATA = "d";

    /**
     * ContentValues keys read by update on the download path.
     */
    public static final String KEY_T_URL = "u";
    public static final String KEY_T_TAG = "g";
    public static final String KEY_T_TARGET_PATH = "t";

    /**
     * Bundle key under which the binder parcel is placed in the cursor extras.
     */
    public static final String EXTRA_KEY_BINDER = "eb";

    private static final int CODE_DOWNLOAD = 1;

    private static final int CODE_QUEUE = 2;

    private static final String AUTHORITY = "com.zurichsdk.ZurichProvider";

    /**
     * Suffixing the package name gives each host app its own authority, e.g. AUTHORITY + "_" + the
     * package name.
     */
    public static String getZurichProviderAuthority(Context context) {
        return AUTHORITY + "_" + context.getPackageName();
    }

    /**
     * NO_MATCH is -1, so unregistered URIs fall into the default branches; the paths are added in
     * onCreate, which must run before any match.
     */
    private final UriMatcher sURIMatcher = new UriMatcher(-1);

    /**
     * Keyed by URL and shared with every FileDownloadTask, which removes its own entry when done,
     * so it holds only downloads in flight.
     */
    final ConcurrentHashMap<String, FileDownloadTask> mRunningTasks = new ConcurrentHashMap<String, FileDownloadTask>();
    /**
     * Four core threads, up to eight in all, with idle extra threads ending after five seconds;
     * pending tasks wait in a BlockingStack.
     */
    final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(4, 8, 5,
            TimeUnit.SECONDS, new BlockingStack());

    /**
     * Created on the first download and reused by every later task.
     */
    DefaultHttpClient mFileDownloadHttpClient;
    /**
     * Cached so repeated queries on the download path return the same cursor object.
     */
    private MatrixCursor mZurichDownloadServiceBinderCursor;
    QueueDatabaseHelper mQueueDatabaseHelper;
    
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only the queue path deletes rows; the download path, unmatched URIs and any exception
        // all give 0.
        int code = -1;
        try {
            code = sURIMatcher.match(uri);
            switch (code) {
            case CODE_DOWNLOAD:

                break;
            case CODE_QUEUE: {
                SQLiteDatabase db = getEventQueueDatabaseHelper().getReadableDatabase();
                return db.delete(TABLE_QUEUE, selection, selectionArgs);
            }
            default:
                break;
            }

        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public boolean onCreate() {
        sURIMatcher.addURI(getZurichProviderAuthority(getContext()), TABLE_DOWNLOAD, CODE_DOWNLOAD);
        sURIMatcher.addURI(getZurichProviderAuthority(getContext()), TABLE_QUEUE, CODE_QUEUE);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        int code = -1;
        try {
            code = sURIMatcher.match(uri);
            switch (code) {
            case CODE_DOWNLOAD:
                // Projection, selection and sort order are ignored on this path.
                return queryZurichServiceBinder();
            case CODE_QUEUE: {
                SQLiteDatabase db = getEventQueueDatabaseHelper().getReadableDatabase();
                return  db.query(TABLE_QUEUE, projection, selection, selectionArgs, null, null, sortOrder);
            }
            default:
                break;
            }

        } catch (Exception e) {
        }
        // Reached for unmatched URIs or when the query throws.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        int code = -1;
        try {
            code = sURIMatcher.match(uri);
            switch (code) {
            case CODE_DOWNLOAD: {
                String url = values.getAsString(KEY_T_URL);
                String targetPath = values.getAsString(KEY_T_TARGET_PATH);
                // A missing tag makes getAsInteger return null and the unboxing throw, which the
                // outer catch turns into 0.
                int tag = values.getAsInteger(KEY_T_TAG);
                // Returns 1 if a new download was queued, 0 if the URL was already running.
                return addDownloadTask(url, targetPath, tag, null);
            }
            case CODE_QUEUE: {
            	// Stays 0 if replace throws; otherwise it is the row id from replace, which the
            	// platform reports as -1 on error.
            	long result=0;
                SQLiteDatabase db = getEventQueueDatabaseHelper().getWritableDatabase();
                db.beginTransaction();
                try {
                	result = db.replace(TABLE_QUEUE, null, values);
                	db.setTransactionSuccessful();
				} catch (Exception e) {
				}finally{
					// Commits only if setTransactionSuccessful was reached, otherwise rolls back.
					db.endTransaction();
				}
                return (int)result;
            }
            default:
                break;
            }

        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Synchronized so the lookup and put on the map happen together, and two requests for one URL
     * cannot both create a task.
     */
    synchronized int addDownloadTask(String url, String targetPath, int tag,
            IZurichDownloadCallback callback) {
        int result = 0;
        FileDownloadTask task = mRunningTasks.get(url);
        if (task == null) {
            if (mFileDownloadHttpClient == null) {
                mFileDownloadHttpClient = HttpClientUtil
                        .createThreadSafeHttpClient();
            }
            task = new FileDownloadTask(getContext(),
                    mFileDownloadHttpClient, url, targetPath, tag, mRunningTasks, callback);
            mRunningTasks.put(url, task);
            mExecutor.submit(task);
            result = 1;
        } else if (callback != null) {
            task.register(callback);
        }
        return result;
    }

    /**
     * getExtras builds a new Bundle and a new ZurichDownloadService on every call.
     */
    private Cursor queryZurichServiceBinder() {
        if (mZurichDownloadServiceBinderCursor == null) {
            mZurichDownloadServiceBinderCursor = new MatrixCursor(
                    new String[] { "s" }) {
                @Override
                public Bundle getExtras() {
                    Bundle extra = new Bundle();
                    extra.putParcelable(EXTRA_KEY_BINDER, new BinderParcel(
                            new ZurichDownloadService(ZurichProvider.this)));
                    return extra;
                }
            };
        }
        return mZurichDownloadServiceBinderCursor;
    }

    /**
     * {@link IZurichDownloadService} implementation.
     */
    public static class ZurichDownloadService extends
            IZurichDownloadService.Stub {

        /**
         * A weak reference so the binder does not keep the provider alive; download becomes a
         * no-op once the provider is collected.
         */
        WeakReference<ZurichProvider> mParent;

        ZurichDownloadService(ZurichProvider parent) {
            mParent = new WeakReference<ZurichProvider>(parent);
        }

        @Override
        public void download(String url, String localPath,
                IZurichDownloadCallback callback) throws RemoteException {
            ZurichProvider parent = mParent.get();
            if (parent != null) {
                // Tag 0 makes the task report through its callback list rather than a local
                // broadcast.
                parent.addDownloadTask(url, localPath, 0, callback);
            }
        }
    }

    /**
     * Synchronized so concurrent callers share one helper instance.
     */
    synchronized QueueDatabaseHelper getEventQueueDatabaseHelper(){
        if (mQueueDatabaseHelper == null) {
            mQueueDatabaseHelper = new QueueDatabaseHelper(getContext());
        }
        return mQueueDatabaseHelper;
    }
    
    
    
}
