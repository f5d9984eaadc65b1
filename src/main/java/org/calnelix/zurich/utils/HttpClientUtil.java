/*
 * Builds and prepares Apache HttpClient objects. createThreadSafeHttpClient returns a
 * DefaultHttpClient on a ThreadSafeClientConnManager pool, so one instance can serve several
 * threads. setNoCacheHeader asks for gzip bodies and bypasses caches. isGzipEncoding tells the
 * caller whether a response body needs a gzip decoder. No state is kept between calls.
 */
package org.calnelix.zurich.utils;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ClientConnectionManager;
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
import org.obvabex.common.net.UserAgent;

public class HttpClientUtil {

    public static DefaultHttpClient createThreadSafeHttpClient() {
        final HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setUserAgent(params, UserAgent.getCurrentUserAgent());
        // With Expect: 100-continue disabled, request bodies are sent at once instead of waiting
        // for an interim server reply.
        HttpProtocolParams.setUseExpectContinue(params, false);

        // A request waits up to 1000 ms for a pooled connection, so with 8 connections busy a
        // ninth concurrent request fails after about one second.
        ConnManagerParams.setTimeout(params, 1000L);
        ConnManagerParams.setMaxTotalConnections(params, 8);

        // Opening the TCP connection may take 10 s, and a read may stay idle for up to 20 s before
        // it times out.
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 20000);
        // Stale checking probes a pooled connection before reuse, at the cost of a short delay on
        // each request.
        HttpConnectionParams.setStaleCheckingEnabled(params, true);

        params.setIntParameter(ClientPNames.MAX_REDIRECTS, 15);

        final SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        final SSLSocketFactory sslSocketFactory = SSLSocketFactory
                .getSocketFactory();
        schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

        // The same params object configures both the pool and the client, so the limits and
        // timeouts set above apply to both.
        final ClientConnectionManager manager = new ThreadSafeClientConnManager(params,
                schemeRegistry);

        final DefaultHttpClient client = new DefaultHttpClient(manager, params);
        return client;
    }

    public static boolean isGzipEncoding(HttpResponse response) {
        // Only the last Content-Encoding header counts and the match is case-insensitive, so
        // "GZIP" returns true but "x-gzip" or "gzip, deflate" return false.
        Header hd = response.getLastHeader("Content-Encoding");
        if (hd != null) {
            String value = hd.getValue();
            if ("gzip".equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    public static void setNoCacheHeader(HttpUriRequest request) {
        // Because gzip is requested here, responses to such requests should be checked with
        // isGzipEncoding before their bodies are read.
        request.setHeader("Accept-Encoding", "gzip");
        request.setHeader("Accept-Charset", "utf-8");
        request.setHeader("Accept", "*/*");
        request.setHeader("Cache-Control", "no-cache");
        request.setHeader("Pragma", "no-cache");
    }
}
