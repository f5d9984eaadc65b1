/*
 * Extends the library's default HTTP client so that every request director it builds is a
 * ManagedRequestDirector, and keeps the latest one. After a request, callers read that director's
 * connect time, response time and server IP through the getters here, which report -1 or null
 * before any director exists. setDefaultHttpParams and setProxy write into the client's
 * parameters, which the director reads during execute, so they must run before the requests they
 * should affect.
 */
package org.obvabex.common.net;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.HttpHost;
import org.apache.http.client.AuthenticationHandler;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.RequestDirector;
import org.apache.http.client.UserTokenHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestExecutor;

public class ManagedHttpClient extends DefaultHttpClient {
    /**
     * Overwritten on every call of the override below, so it always refers to the most recently
     * created director.
     */
    private ManagedRequestDirector requestDirector = null;

    /**
     * Shuts down the connection manager, which closes its pooled connections.
     */
    public void close() {
        ClientConnectionManager cm = this.getConnectionManager();
        cm.shutdown();
    }

    @Override
    protected RequestDirector createClientRequestDirector(HttpRequestExecutor requestExec,
            ClientConnectionManager conman, ConnectionReuseStrategy reustrat,
            ConnectionKeepAliveStrategy kastrat, HttpRoutePlanner rouplan,
            HttpProcessor httpProcessor, HttpRequestRetryHandler retryHandler,
            RedirectHandler redirectHandler, AuthenticationHandler targetAuthHandler,
            AuthenticationHandler proxyAuthHandler, UserTokenHandler userTokenHandler,
            HttpParams params) {
        requestDirector = new ManagedRequestDirector(requestExec, conman, reustrat, kastrat,
                rouplan, httpProcessor, retryHandler, redirectHandler, targetAuthHandler,
                proxyAuthHandler, userTokenHandler, params);
        return requestDirector;
    }

    public void disableServerCache(HttpUriRequest request) {
        request.setHeader("Accept-Encoding", "gzip");
        request.setHeader("Accept-Charset", "utf-8");
        request.setHeader("Accept", "*/*");
        request.setHeader("Cache-Control", "no-cache");
        request.setHeader("Pragma", "no-cache");
    }

    public long getConnectTime() {
        if (requestDirector != null) {
            return requestDirector.connectTime;
        } else {
            return -1;
        }
    }

    public String getServerIp() {
        String ip = null;
        // remoteAddress stays null until a route has been established, so this returns null before
        // that or after a refused tunnel.
        if ((requestDirector != null) && (requestDirector.remoteAddress != null)) {
            ip = requestDirector.remoteAddress.getHostAddress();
        }

        return ip;
    }

    public long getServerResponseTime() {
        if (requestDirector != null) {
            return requestDirector.responseTime;
        } else {
            return -1;
        }
    }

    public void setDefaultHttpParams(int connectTimeOut, int readTimeOut) {
        String default_UA = UserAgent.getCurrentUserAgent();
        HttpParams httpParams = getParams();
        HttpProtocolParams.setUserAgent(httpParams, default_UA);
        HttpProtocolParams.setUseExpectContinue(httpParams, false);
        // Limits the wait for a free pooled connection to 1000 ms; ManagedRequestDirector.execute
        // reads it as its connection-request timeout.
        ConnManagerParams.setTimeout(httpParams, 1000);

        // Both timeouts are in milliseconds. Stale checking lets execute close a pooled connection
        // the server has already dropped before reusing it.
        HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeOut);
        HttpConnectionParams.setSoTimeout(httpParams, readTimeOut);
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, true);
    }

    public void setProxy(String proxyAddress, int port) {
        HttpParams params = this.getParams();
        // The route planner reads this default proxy, so later requests are sent through
        // proxyAddress:port.
        ConnRouteParams.setDefaultProxy(params, new HttpHost(proxyAddress, port));
    }
}
