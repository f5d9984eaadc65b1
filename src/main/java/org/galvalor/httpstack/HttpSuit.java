/*
 * Sends HTTP requests, either on a shared pool of eight threads or on the caller's thread, and
 * encodes the body and decodes the response according to a protocol constant. request registers
 * the listener in listeners under its nanoTime start and queues an InnerCallable with that token.
 * When done, the callable looks the listener up, removes it and calls onResult. requestSync runs
 * the same doRequest path directly with token 0. Each request builds its own HttpClient and shuts
 * it down afterwards.
 */
package org.galvalor.httpstack;

import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpSuit {
    private static final String TAG = "";

    private static final boolean DEBUG = HttpStackEnv.DEBUG;

    private static volatile HttpSuit instance;

    /**
     * Callers do not pass these method constants; getRequestType derives the method from the
     * protocol.
     */
    public static final int REQUEST_POST = 0;

    public static final int REQUEST_GET = 1;

    /**
     * Protocol values select body encoding in encodeRequestBody, response decoding in
     * decodeResponseBody and the HTTP method in getRequestType. A value without a case in one of
     * these falls back to raw bytes or POST there.
     */
    public static final int PROTOCOL_NONE = 0;

    public static final int PROTOCOL_TETHYS = 1;

    public static final int PROTOCOL_SOURCE_SORT = 2;

    public static final int PROTOCOL_G3 = 3;

    public static final int PROTOCOL_APPLOVIN_CLICK = 4;

    public static final int PROTOCOL_WIDGET = 5;

    private Context context;

    /**
     * The pool has a fixed eight threads, so further requests queue until one finishes.
     */
    private final ExecutorService mExecutorService = Executors.newFixedThreadPool(8);

    /**
     * Maps each pending request's start time to its listener and is guarded by synchronizing on
     * the map itself.
     */
    private final HashMap<Long, Listener> listeners = new HashMap<Long, Listener>();

    static public HttpSuit getInstance() {
        if (instance == null)
            synchronized (HttpSuit.class) {
                if (instance == null) {
                    instance = new HttpSuit();
                }
            }
        return instance;
    }

    /**
     * Creates the singleton if needed and stores context on it; a later call replaces the stored
     * context.
     */
    public static void init(Context context) {
        instance = getInstance();
        instance.context = context;
    }

    /**
     * resultCode holds a Listener code. httpStatusCode stays -1 when no response arrived, and
     * dataRawBytes stays null unless the status was 2xx.
     */
    public static class DataResponse {
        public int resultCode = -1;

        public int httpStatusCode = -1;

        public byte[] dataRawBytes;
    }

    private HttpSuit() {

    }

    public interface Listener {
        int CODE_FAIL_UNKNOW = -1;

        int CODE_FAIL_BAD_NETWORK = -2;

        int CODE_FAIL_EXCEPTION = -3;

        int CODE_FAIL_BAD_PARAMETER = -4;

        int CODE_FAIL_RESPONSE_NOT_OK = -5;

        int CODE_FAIL_RESPONSE_NULL = -6;

        int CODE_SUCCESS = 0;

        void onResult(DataResponse responseString);
    }

    public DataResponse requestSync(String url, byte[] message, int protocol) {
        // Blocks the calling thread until the response is decoded. Unlike call, this path lets
        // exceptions from doRequest reach the caller.
        InnerCallable runnable = new InnerCallable(url, message, 0, protocol);
        return runnable.doRequest();
    }

    public void request(String url, byte[] message, Listener listener, int protocol) {
        // The start time serves both as the listener's key and as the callable's token.
        final long st = System.nanoTime();
        if (null != listener) {
            synchronized (listeners) {
                // Drops any earlier entry for the same listener object. If the listener is reused
                // before an older request completes, only the newest request reports to it.
                Iterator<Map.Entry<Long, Listener>> iter = listeners.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Long, Listener> entry = iter.next();
                    if (entry.getValue() == listener) {
                        iter.remove();
                        break;
                    }
                }
                listeners.put(st, listener);
            }

        }
        // The request is submitted even when listener is null; the returned Future is not kept, so
        // that result is discarded.
        mExecutorService.submit(new InnerCallable(url, message, st, protocol));
    }

    private class InnerCallable implements Callable<DataResponse> {
        private String url;

        private byte[] data;

        /**
         * key of the listener registered for this call; 0 means no listener
         */
        private long token;

        private int protocol;

        InnerCallable(String u, byte[] data, long st, int protocol) {
            this.url = u;
            this.data = data;
            this.token = st;
            this.protocol = protocol;
        }

        /**
         * Removes this call's listener entry and drops the request bytes, so the finished callable
         * holds no reference to them.
         */
        public void recycle() {
            synchronized (listeners) {
                listeners.remove(token);
            }

            this.data = null;
        }

        private DataResponse doRequest() {
            DataResponse result = new DataResponse();
            DefaultHttpClient httpClient = HttpUtils.createThreadSafeHttpClient();
            HttpUriRequest httpRequest = createHttpRequest();
            HttpResponse httpResponse = HttpUtils.sendRequest(httpClient, httpRequest);

            if (null == httpResponse) {
                result.resultCode = Listener.CODE_FAIL_BAD_NETWORK;
            } else {

                dumpHeaders(httpResponse);
                final int statusCode = httpResponse.getStatusLine().getStatusCode();

                result.httpStatusCode = statusCode;
                // Any 2xx counts as success, for example 204. Any other status becomes
                // CODE_FAIL_RESPONSE_NOT_OK, and its body is not read.
                result.resultCode = (statusCode >= 200 && statusCode < 300 ? Listener.CODE_SUCCESS
                        : Listener.CODE_FAIL_RESPONSE_NOT_OK);
                InputStream is = null;
                if (result.resultCode == Listener.CODE_SUCCESS) {
                    try {
                        final HttpEntity entity = httpResponse.getEntity();
                        // The counter sits below the gzip layer, so it counts bytes as received
                        // rather than decompressed.
                        final CountingInputStream inputStream = new CountingInputStream(entity.getContent());
                        // This removes the transport gzip layer that setNoCacheHeader's
                        // Accept-Encoding invites. PROTOCOL_SOURCE_SORT bodies are then gunzipped
                        // again by their own decoder.
                        if (HttpUtils.isGzipEncoding(httpResponse)) {
                            is = new GZIPInputStream(inputStream);
                        } else {
                            is = inputStream;
                        }
                        result.dataRawBytes = decodeResponseBody(is);
                        // Decoders return null on error and an empty array for an empty body; both
                        // end as CODE_FAIL_RESPONSE_NULL.
                        if (result.dataRawBytes != null && result.dataRawBytes.length > 0) {
                            result.resultCode = Listener.CODE_SUCCESS;
                        } else {
                            result.resultCode = Listener.CODE_FAIL_RESPONSE_NULL;
                        }

                        entity.consumeContent();
                    } catch (Exception e) {
                        CipherChain.printError(e);
                        result.resultCode = Listener.CODE_FAIL_EXCEPTION;
                    } finally {
                        CipherChain.closeIO(is);
                    }
                }
            }

            // Shutting down the per-request connection manager releases its sockets and runs after
            // both the failure and success branches.
            httpClient.getConnectionManager().shutdown();
            return result;
        }

        @Override
        public DataResponse call() throws Exception {
            DataResponse message = null;
            try {
                message = doRequest();
            } catch (Exception e) {
                CipherChain.printError(e);
                message = new DataResponse();
                message.resultCode = Listener.CODE_FAIL_EXCEPTION;
            }

            Listener l = null;
            // Only asynchronous calls carry a token. Lookup and recycle finish before onResult, so
            // the listener runs outside the lock.
            if (this.token > 0) {
                synchronized (listeners) {
                    l = listeners.get(token);
                }
                recycle();
            }

            if (null != l) {
                // onResult runs on a pool thread, not on the thread that called request.
                l.onResult(message);
            }
            return message;
        }

        private byte[] decodeResponseBody(InputStream inputStream) {
            if (inputStream == null) {
                return null;
            }
            final byte[] result;

            // PROTOCOL_TETHYS bodies are raw deflate, PROTOCOL_SOURCE_SORT bodies are gzip, and
            // every other protocol is read as plain bytes.
            switch (protocol) {
                case PROTOCOL_TETHYS:
                    result = ProtocolDecoder.decodeTethys(inputStream);
                    break;
                case PROTOCOL_SOURCE_SORT:
                    result = ProtocolDecoder.decodeAdSourceSort(inputStream);
                    break;
                default:
                    result = ProtocolDecoder.decodeExplicitByteArray(inputStream);
                    break;
            }
            return result;
        }

        public HttpEntity encodeRequestBody(byte[] data) {
            // A null body yields a null entity, so the POST goes out without content.
            if (data == null) {
                return null;
            }
            final HttpEntity entity;
            CipherChain chain = new CipherChain(data);
            switch (protocol) {
                case PROTOCOL_NONE:
                    entity = chain.get();
                    break;
                case PROTOCOL_TETHYS:
                    // Compression runs first, so the 2-byte header carries the compressed length.
                    entity = chain.encodeDeflaterBest().encodeLengthHeader().get();
                    break;
                case PROTOCOL_SOURCE_SORT:
                    // 0x5 is passed as the version byte and 0x5e as the XOR mask. The mask is
                    // applied in place, so the message array given to request is altered.
                    entity = chain.encodeAdSourceSort(0x5, 0x5e).get();
                    break;
                default:
                    entity = chain.get();
                    break;
            }
            return entity;
        }

        private HttpUriRequest createHttpRequest() {
            HttpUriRequest httpRequest = null;
            // GET ignores data entirely; only POST attaches the encoded body.
            if (this.getRequestType() == REQUEST_GET) {
                httpRequest = new HttpGet(url);
            } else {
                httpRequest = new HttpPost(url);

                ((HttpPost) httpRequest).setEntity(encodeRequestBody(data));
            }
            // These headers are set for both methods, and Connection: Close stops the connection
            // from being kept for reuse.
            HttpUtils.setNoCacheHeader(httpRequest);

            httpRequest.setHeader("Content-Type", "application/octet-stream");
            httpRequest.setHeader("Connection", "Close");
            return httpRequest;
        }

        private int getRequestType() {
            final int requestType;
            switch (protocol) {
                case HttpSuit.PROTOCOL_APPLOVIN_CLICK:
                case HttpSuit.PROTOCOL_WIDGET:
                    requestType = HttpSuit.REQUEST_GET;
                    break;
                default:
                    requestType = HttpSuit.REQUEST_POST;
                    break;
            }
            return requestType;
        }

        private void dumpHeaders(HttpResponse httpResponse) {
        }
    }
}
