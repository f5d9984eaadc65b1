/*
 * Downloads one URL to a file path with a shared HttpClient, run as a Callable on an executor.
 * call sends a GET request, and handleResponse streams the body (gunzipped when the response says
 * so) into a temporary file, then renames it over the target. Whatever the outcome, the task
 * removes its URL from the shared map and reports a status. It reports to registered remote
 * callbacks when the tag is 0, and otherwise by a local broadcast carrying URL, path, tag and
 * status.
 */
package org.calnelix.zurich.download;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteCallbackList;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.calnelix.zurich.IZurichDownloadCallback;
import org.calnelix.zurich.utils.HttpClientUtil;
import org.obvabex.common.utils.FileUtil;

public class FileDownloadTask implements Callable<Integer> {

	private static final String TAG = "FileDownloadTask";

	public static final String EXTRA_URL = "u";
	public static final String EXTRA_TAG = "g";
	public static final String EXTRA_TARGET_PATH = "t";
	public static final String EXTRA_RESULT_CODE = "r";

	public static final String ACTION_FILE_DOWNLOAD = "calnelix.intent.action.F_D";

	public static final int STATUS_SUCCEED = 1;
	public static final int STATUS_ERROR_IO = -1;
	public static final int STATUS_ERROR_SERVER = -2;

	/**
	 * Shared map of running tasks keyed by URL; this task removes its own entry when it finishes.
	 */
	final Map<String, FileDownloadTask> mQueue;
	final HttpClient mHttpClient;
	final String mUrl;
	final String mTargetPath;
	final int mTag;
	final Context mContext;
	/**
	 * Drops callbacks whose remote process has died.
	 */
	final RemoteCallbackList<IZurichDownloadCallback> mCallbackList = new RemoteCallbackList<IZurichDownloadCallback>();

	public FileDownloadTask(Context context, HttpClient httpClient,
			String url, String targetPath, int tag,
			Map<String, FileDownloadTask> queue, IZurichDownloadCallback callback) {
		mContext = context;
		mHttpClient = httpClient;
		mUrl = url;
		mTargetPath = targetPath;
		mTag = tag;
		mQueue = queue;
		if (callback != null) {
			mCallbackList.register(callback);
		}
	}

	/**
	 * Callbacks added after the final broadcast has killed the list are refused.
	 */
	public void register(IZurichDownloadCallback callback) {
		mCallbackList.register(callback);

	}

	@Override
	public Integer call() {
		HttpGet httpGet = new HttpGet(mUrl);
		httpGet.addHeader("Accept", "*/*");
		int status = 0;
		try {
			HttpResponse response = mHttpClient.execute(httpGet);
			status = handleResponse(response);
			return status;

		} catch (Exception e) {
			// Any exception from the request or from handling gives STATUS_ERROR_IO.
			status = STATUS_ERROR_IO;
		} finally {
			// Removed before notifying, so a request for the same URL from now on starts a new
			// task instead of joining this finished one.
			mQueue.remove(mUrl);
			if (mTag == 0) {
				// Registered callbacks are notified only for tag 0; indexes run from count-1 down
				// to 0, and one throwing callback does not stop the rest.
				int count = mCallbackList.beginBroadcast();
				while (count-- > 0) {
					try {
						mCallbackList.getBroadcastItem(count).onFinished(mUrl,
								mTargetPath, status);
					} catch (Exception e) {
					}
				}
				mCallbackList.finishBroadcast();
				// Unregisters everything and disables the list for good.
				mCallbackList.kill();
			} else {
				// Delivered only within this process by LocalBroadcastManager.
				Intent intent = new Intent(ACTION_FILE_DOWNLOAD);
				intent.putExtra(EXTRA_URL, mUrl);
				intent.putExtra(EXTRA_TARGET_PATH, mTargetPath);
				intent.putExtra(EXTRA_TAG, mTag);
				intent.putExtra(EXTRA_RESULT_CODE, status);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(
						intent);
			}

		}
		// Reached only after an exception, since the try block returns otherwise.
		return STATUS_ERROR_IO;
	}

	int handleResponse(HttpResponse response) throws IOException {
		// A missing response, entity or status line, or a non-2xx code, leaves
		// STATUS_ERROR_SERVER.
		int status = STATUS_ERROR_SERVER;
		if (response != null) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				StatusLine statusLine = response.getStatusLine();
				if (statusLine != null) {
					int statusCode = statusLine.getStatusCode();

					if (statusCode >= HttpStatus.SC_OK
							&& statusCode < HttpStatus.SC_MULTIPLE_CHOICES) {

						InputStream is = null;
						if (HttpClientUtil.isGzipEncoding(response)) {
							is = new GZIPInputStream(entity.getContent());
						} else {
							is = entity.getContent();
						}

						status = STATUS_ERROR_IO;
						// E.g. "/x/a.zip" is written first to "/x/a.zip.tmp", so an old target
						// survives until the copy succeeds.
						String temp = mTargetPath + ".tmp";
						File tempFile = new File(temp);
						if (FileUtil.copyToFile(is, tempFile)) {
							File finalFile = new File(mTargetPath);
							finalFile.delete();

							if (tempFile.renameTo(finalFile)) {
								// An empty file counts as STATUS_ERROR_IO even though it was
								// renamed into place.
								if (finalFile.exists()
										&& finalFile.length() > 0) {
									status = STATUS_SUCCEED;
								}
							}
						} else {
							tempFile.delete();
						}
						is.close();
					}
				}
				entity.consumeContent();
			}
		}
		return status;
	}
}
