package com.lanvavik.libzurich;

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

import com.lanvavik.libzurich.download.FileDownloadTask;
import com.lanvavik.libzurich.utils.BinderParcel;
import com.lanvavik.libzurich.utils.BlockingStack;
import com.lanvavik.libzurich.utils.HttpClientUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.impl.client.DefaultHttpClient;

public class ZurichProvider extends ContentProvider {
    private static final String TAG = "ZurichProvider";
    public static final String EXTRA_KEY_BINDER = "eb";
    private static final int CODE_DOWNLOAD = 1;
    private static final int CODE_QUEUE = 2;
    public static final String TABLE_DOWNLOAD = "d";
    public static final String KEY_T_URL = "u";
    public static final String KEY_T_TARGET_PATH = "t";
    public static final String KEY_T_TAG = "g";

    public static final String TABLE_QUEUE = "q";

    public static final String KEY_QUEUE_TAG = "t";
    public static final String KEY_ID = "id";
    public static final String KEY_QUEUE_DATA = "d";

    private final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final String AUTHORITY = "com.zurichsdk.ZurichProvider";

    private MatrixCursor mZurichDownloadServiceBinderCursor;
    DefaultHttpClient mFileDownloadHttpClient;
    final ConcurrentHashMap<String, FileDownloadTask> mRunningTasks =
            new ConcurrentHashMap<String, FileDownloadTask>();
    final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(4, 8, 5, TimeUnit.SECONDS,
            new BlockingStack<Runnable>());

    public static String getZurichProviderAuthority(Context context) {
        return AUTHORITY + "_" + context.getPackageName();
    }

    QueueDatabaseHelper mQueueDatabaseHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            int code = sURIMatcher.match(uri);
            switch (code) {

                case CODE_QUEUE:
                    SQLiteDatabase db = getEventQueueDatabaseHelper().getReadableDatabase();
                    return db.delete(TABLE_QUEUE, selection, selectionArgs);

                default:
                    // do nothing.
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
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        try {
            int code = sURIMatcher.match(uri);
            switch (code) {
                case CODE_DOWNLOAD:
                    return queryZurichServiceBinder();


                case CODE_QUEUE:
                    SQLiteDatabase db = getEventQueueDatabaseHelper().getReadableDatabase();
                    return db.query(TABLE_QUEUE, projection, selection, selectionArgs, null, null,
                            sortOrder);
                default:
                    // do nothing.
                    break;
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        try {
            int code = sURIMatcher.match(uri);
            switch (code) {

                case CODE_DOWNLOAD:
                    final String downloadUrl = values.getAsString(KEY_T_URL);
                    final String targetPath = values.getAsString(KEY_T_TARGET_PATH);
                    final int tag = values.getAsInteger(KEY_T_TAG);
                    return addDownloadTask(downloadUrl, targetPath, tag, null);


                case CODE_QUEUE:
                    long r = 0;
                    SQLiteDatabase db = getEventQueueDatabaseHelper().getWritableDatabase();
                    db.beginTransaction();
                    try {
                        r = db.replace(TABLE_QUEUE, null, values);
                        db.setTransactionSuccessful();
                    } catch (Exception e) {

                    } finally {
                        db.endTransaction();
                    }
                    return (int) r;

                default:
                    // do nothing.
                    break;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Returns 1 when a new download task was started, 0 when the url is already downloading.
     */
    synchronized int addDownloadTask(String url, String targetPath, int group, IZurichDownloadCallback callback) {
        int errCode = 0;
        FileDownloadTask task = mRunningTasks.get(url);
        if (task == null) {
            if (mFileDownloadHttpClient == null) {
                mFileDownloadHttpClient = HttpClientUtil.createThreadSafeHttpClient();
            }
            task = new FileDownloadTask(getContext(), mFileDownloadHttpClient, url, targetPath,
                    group, mRunningTasks, callback);
            mRunningTasks.put(url, task);
            mExecutor.submit(task);
            errCode = 1;
        } else {
            if (callback != null) {
                task.register(callback);
            }
        }
        return errCode;
    }

    public static class ZurichDownloadService extends IZurichDownloadService.Stub {

        WeakReference<ZurichProvider> mParent;

        ZurichDownloadService(ZurichProvider parent) {
            mParent = new WeakReference<ZurichProvider>(parent);
        }

        @Override
        public void download(String url, String localPath, IZurichDownloadCallback callback)
                throws RemoteException {
            ZurichProvider instance = mParent.get();
            if (instance != null) {
                instance.addDownloadTask(url, localPath, 0, callback);
            }
        }
    }

    private Cursor queryZurichServiceBinder() {
        if (mZurichDownloadServiceBinderCursor == null) {
            mZurichDownloadServiceBinderCursor = new MatrixCursor(new String[] {
                "s"
            }) {

                @Override
                public Bundle getExtras() {
                    Bundle extra = new Bundle();
                    extra.putParcelable(EXTRA_KEY_BINDER, new BinderParcel(new ZurichDownloadService(
                            ZurichProvider.this)));
                    return extra;
                }
                
            };
        }
        return mZurichDownloadServiceBinderCursor;
    }

    synchronized QueueDatabaseHelper getEventQueueDatabaseHelper() {
        if (mQueueDatabaseHelper == null) {
            mQueueDatabaseHelper = new QueueDatabaseHelper(getContext());
        }
        return mQueueDatabaseHelper;
    }

}
