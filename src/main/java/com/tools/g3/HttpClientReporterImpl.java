/*
 * Sends impression URLs as fire-and-forget HTTP GET requests on a shared pool of worker threads.
 * The constructor keeps an application-level context, report drops empty URLs and queues the rest,
 * and each queued task builds its own client, sends the request, drains any response body and then
 * shuts that client's connections down. Any exception is swallowed, so callers get neither a
 * result nor an error.
 */
package com.tools.g3;

import android.content.Context;
import android.text.TextUtils;

import org.galvalor.httpstack.HttpUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/***
 * Base impression url reporter implementation.
 */
public class HttpClientReporterImpl extends ImpressionUrlReporter {
    
    /**
     * Shared by all instances; at most five requests run at once and further reports wait in the
     * pool's queue.
     */
    private static final ExecutorService mExecutorService = Executors.newFixedThreadPool(5);
    
    protected Context context;
    
    public HttpClientReporterImpl(final Context context) {
        super();
        if (context == null) {
            this.context = ExternalApp.application;
        } else {
            // The application context outlives any Activity, so this long-lived reporter does not
            // keep a caller's Activity alive.
            this.context = context.getApplicationContext();
        }
    }

    @Override
    public void report(final String impressionUrl) {
        if (!TextUtils.isEmpty(impressionUrl)) {
            mExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(impressionUrl)) {
                        DefaultHttpClient httpClient = HttpUtils.createThreadSafeHttpClient();
                        try {
                            HttpGet httpGet = new HttpGet(impressionUrl);
                            HttpUtils.setNoCacheHeader(httpGet);
                            httpGet.addHeader("Accept", "*/*");
                            HttpResponse httpResponse = httpClient.execute(httpGet);
                            if (httpResponse != null) {
                                final HttpEntity entity = httpResponse.getEntity();
                                if (entity != null) {
                                    // Reading out the body lets the connection finish cleanly
                                    // before the manager is shut down.
                                    entity.consumeContent();
                                }
                            }
                        } catch (Exception e) {
                        } finally {
                            // Runs on success and failure alike, so each task's client is closed.
                            httpClient.getConnectionManager().shutdown();
                        }
                    }
                }
            });
        }
    }
}
