/*
 * Runs one HTTP POST exchange per task and reports the outcome as an integer code. call() uses the
 * subclass hooks in this order: initRequest decides whether to proceed, buildRequestEntity
 * supplies the body, preProcessHttpPost adjusts headers, parse reads a 2xx body, and
 * onServerFinished receives the collected SessionStat. execute() queues the task on one static
 * single-thread executor, so tasks from every instance run one at a time in submission order.
 */
package org.obvabex.common.net;

import android.text.TextUtils;

import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.obvabex.tlv.CountingInputStream;

public abstract class ServerTaskBase implements Callable<Integer> {
    /**
     * Codes stored in SessionStat.errorCode and returned by call(); negative values mark failures,
     * and a value returned by parse is passed through unchanged.
     */
    public static final int ERROR_UNKNOWN = -99;
    public static final int ERROR_CANCELLED = -4;
    public static final int ERROR_HTTP_ERROR = -3;
    public static final int ERROR_SERVER_STATUS_ERROR = -2;
    public static final int ERROR_PARSE_ERROR = -1;
    public static final int ERROR_SUCCEED = 1;

    private final String url;
    /**
     * Null or empty leaves the Host header untouched.
     */
    private String host;
    private static final ExecutorService executor = Executors.newSingleThreadExecutor ();

    public ServerTaskBase(String url) {
	this(url, null);
    }

    public ServerTaskBase(String url, String hostOverride) {
	this.url = url;
        this.host = hostOverride;
    }

    @Override
    public Integer call() {
	// A result of zero or less stops here, before any client is created; call() returns 0 and
	// onServerFinished is not called.
	int ret = initRequest ();
	if (ret <= 0) {
	    return 0;
	}

	SessionStat stats = null;
	ManagedHttpClient httpClient = new ManagedHttpClient();
	httpClient.setDefaultHttpParams(5000, 10000);
	HttpPost httpPost = new HttpPost(url);
	HttpEntity httpEntity = buildRequestEntity ();
	httpPost.setEntity(httpEntity);
	httpClient.disableServerCache(httpPost);
	// These headers are set before preProcessHttpPost, so a subclass can replace them. The Host
	// override is applied after the hook, so it wins over the hook.
	httpPost.setHeader("Content-Type", "application/octet-stream");
	httpPost.setHeader("Connection", "Close");
	preProcessHttpPost(httpPost);
        if (!TextUtils.isEmpty(host)) {
            httpPost.setHeader("Host", host);
        }
	// errorCode stays ERROR_UNKNOWN when no response arrives, when the status line is missing, or
	// when an exception is thrown before parse returns.
	stats = new SessionStat();
	stats.httpClient = httpClient;
	HttpResponse response = executeRequest(httpClient, httpPost);
        InputStream is = null;
        try {
            if (response != null) {
                StatusLine status = response.getStatusLine();
                if (status != null) {
                    stats.statusCode = status.getStatusCode();
                    // Only 2xx bodies are parsed. Any other status records ERROR_HTTP_ERROR, while
                    // statusCode keeps the real value.
                    if (stats.statusCode >= 200 && stats.statusCode < 300) {
                        HttpEntity resEntity = response.getEntity();
                        // The counter wraps the raw entity stream beneath any gzip layer, so it
                        // counts bytes as received, not as decompressed.
                        CountingInputStream counting = new CountingInputStream (resEntity.getContent());
                        
                        if (HttpUtil.isGzipEncoding(response)) {
                            is = new GZIPInputStream(counting);
                        } else {
                            is = counting;
                        }
                        long begin = System.currentTimeMillis();
                        // Normal case.
                        stats.errorCode = parse(is);
                        // RECORD SPEED
                        long time = System.currentTimeMillis() - begin;
                        // A parse finishing in under a millisecond would make the rate below
                        // divide by zero.
                        if (time == 0) {
                            time = 1;
                        }
                        long total = counting.getBytesRead();
                        long n = resEntity.getContentLength();
                        // A declared length of zero or more replaces the counted bytes; -1,
                        // meaning unknown, keeps the count.
                        if (n >= 0) {
                            total = n;
                        }   
                        stats.contentLength = total;
                        // The cast to int happens before the shift, so the result is KiB per
                        // second. For example, 20480 bytes in 500 ms gives 40960 bytes/s, and
                        // shifting by 10 gives 40.
                        stats.transferRate = total > 0 ? (int) ((total) / (time / 1000.0)) >> 10 : 0;
                        is.close();
                        resEntity.consumeContent();
                    } else {
                        stats.errorCode = ERROR_HTTP_ERROR;
                    }
                }
            }
        } catch (Exception e) {
            
        }
        // The callback runs while the client is still open, so it may use stats.httpClient.
        onServerFinished(stats);
        httpClient.close();
        return stats.errorCode;
    }

    public Future<Integer> execute() {
	return executor.submit (this);
    }

    /**
     * Takes effect only for a later call(), because the header is read while the request is built.
     */
    public void setHost(String host) {
        this.host = host;
    }

    protected void preProcessHttpPost(org.apache.http.client.methods.HttpPost httpPost) {
    }
    
    /**
     * Any exception from the client is dropped and null is returned, which call() treats as no
     * response.
     */
    private HttpResponse executeRequest(HttpClient httpClient, HttpUriRequest request) {
	HttpResponse response = null;
	try {
	    response = httpClient.execute(request);
	} catch (Exception ex) {
	    
	}
	return response;
    }
    
    protected abstract int parse(InputStream is);

    protected abstract int initRequest ();
    protected abstract HttpEntity buildRequestEntity ();
    protected abstract void onServerFinished(SessionStat stat);

    /**
     * Filled in by call() and passed to onServerFinished; transferRate stays -1 unless a 2xx body
     * was fully read.
     */
    public static class SessionStat {
        public int statusCode; // last status code
        public int transferRate = -1; // 统计连接速度
        public long contentLength; // The length of content
        public long sessionTime;
        public int errorCode = ERROR_UNKNOWN;
        public ManagedHttpClient httpClient;
    }
}
