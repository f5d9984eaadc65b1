/*
 * Static helpers for the Apache HTTP client: they build a fresh client per call, set request
 * headers, run a request while turning any exception into null, and check connectivity.
 */
package org.galvalor.httpstack;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.Header;
import org.obvabex.common.net.UserAgent;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpUtils {
	private static final String TAG = "";

	private static final boolean DEBUG = HttpStackEnv.DEBUG;

	/**
	 * Uses HTTP/1.1, waits up to 2 s for a pooled connection, allows at most 8 connections, 10 s
	 * to connect and 20 s between reads, checks for stale connections before reuse and follows up
	 * to 30 redirects.
	 */
	public static DefaultHttpClient createThreadSafeHttpClient() {
		final HttpParams httpParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);

		ConnManagerParams.setTimeout(httpParams, 2 * 1000);
		ConnManagerParams.setMaxTotalConnections(httpParams, 8);

		HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 20 * 1000);
		HttpConnectionParams.setStaleCheckingEnabled(httpParams, true);

		httpParams.setIntParameter(ClientPNames.MAX_REDIRECTS, 30);

		final SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// https uses the default SSL socket factory on port 443, and plain http goes to port 80.
		final SSLSocketFactory sslSock = SSLSocketFactory.getSocketFactory();
		schemeRegistry.register(new Scheme("https", sslSock, 443));

		HttpProtocolParams.setUserAgent(httpParams, UserAgent.getCurrentUserAgent());
		// With Expect: 100-continue off, a POST body follows the headers at once instead of
		// waiting for the server's interim reply.
		HttpProtocolParams.setUseExpectContinue(httpParams, false);

		final ThreadSafeClientConnManager connManager;
		connManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

		return new DefaultHttpClient(connManager, httpParams);
	}

	/**
	 * Reads only the last Content-Encoding header and ignores case, so "GZIP" matches but "gzip,
	 * deflate" does not.
	 */
	public static boolean isGzipEncoding(HttpResponse response) {
		final Header contentEncoding = response.getLastHeader("Content-Encoding");
		return contentEncoding != null && "gzip".equalsIgnoreCase(contentEncoding.getValue());
	}

	public static void setNoCacheHeader(HttpUriRequest httpRequest) {
		httpRequest.setHeader("Cache-Control", "no-cache");
		httpRequest.setHeader("Pragma", "no-cache");
		// This header invites gzip responses, which HttpSuit detects with isGzipEncoding and
		// unwraps.
		httpRequest.setHeader("Accept-Encoding", "gzip");
		httpRequest.setHeader("Accept-Charset", "utf-8");
		httpRequest.setHeader("Accept", "*/*");
	}

	public static HttpResponse sendRequest(HttpClient httpclient,
			HttpUriRequest httpRequest) {
		HttpResponse result = null;
		try {

			// Any exception comes back as null, which HttpSuit reports as CODE_FAIL_BAD_NETWORK.
			result = httpclient.execute(httpRequest);
		} catch (Exception e) {
			CipherChain.printError(e);
		}
		return result;
	}

	/**
	 * Reports false only when there is no active network, or when it is neither connected nor
	 * connecting. If the check itself throws, for example on a null context, it returns true.
	 */
	public static boolean isNetworkConnected(Context context) {
		boolean result = true;
		try {
			final ConnectivityManager manager = (ConnectivityManager) context
					.getApplicationContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);

			NetworkInfo networkinfo = manager.getActiveNetworkInfo();
			if (networkinfo == null || !networkinfo.isConnectedOrConnecting()) {
				result = false;
			}
		} catch (Exception e) {
			CipherChain.printError(e);
			result = true;
		}

		return result;
	}

}
