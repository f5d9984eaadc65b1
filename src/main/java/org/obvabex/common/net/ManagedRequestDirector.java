/*
 * Reimplements the library's request execution loop and adds timing. connectTime runs from the
 * start of execute until the route is established, responseTime runs from then until the response
 * arrives, and remoteAddress keeps the socket peer; ManagedHttpClient reads all three. In execute,
 * an outer loop handles one routed request per pass (the original, or a redirect or authentication
 * followup), and an inner loop retries one exchange on I/O errors. Any HttpException, IOException
 * or RuntimeException aborts the connection and is rethrown.
 */
package org.obvabex.common.net;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.ProtocolException;
import org.apache.http.HttpResponse;
import org.apache.http.client.AuthenticationHandler;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.NonRepeatableRequestException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.UserTokenHandler;
import org.apache.http.client.methods.AbortableHttpRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.BasicManagedEntity;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ClientConnectionRequest;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.ManagedClientConnection;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultRequestDirector;
import org.apache.http.impl.client.EntityEnclosingRequestWrapper;
import org.apache.http.impl.client.RequestWrapper;
import org.apache.http.impl.client.RoutedRequest;
import org.apache.http.impl.client.TunnelRefusedException;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestExecutor;

public class ManagedRequestDirector extends DefaultRequestDirector {
    protected InetAddress remoteAddress = null;
    /**
     * Times are in milliseconds and reset to -1 at the start of each execute, so -1 afterwards
     * means that step was never reached.
     */
    protected long connectTime = -1;
    protected long responseTime = -1;
    private final UserTokenHandler userTokenHandler;

    public ManagedRequestDirector(HttpRequestExecutor requestExec, ClientConnectionManager conman,
            ConnectionReuseStrategy reustrat, ConnectionKeepAliveStrategy kastrat,
            HttpRoutePlanner rouplan, HttpProcessor httpProcessor,
            HttpRequestRetryHandler retryHandler, RedirectHandler redirectHandler,
            AuthenticationHandler targetAuthHandler, AuthenticationHandler proxyAuthHandler,
            UserTokenHandler userTokenHandler, HttpParams params) {
        super(requestExec, conman, reustrat, kastrat, rouplan, httpProcessor, retryHandler,
                redirectHandler, targetAuthHandler, proxyAuthHandler, userTokenHandler, params);
        this.userTokenHandler = userTokenHandler;
    }

    /**
     * Wrapping lets execute reset headers and rewrite the URI without changing the caller's
     * request; an entity-enclosing request keeps its body through the matching wrapper.
     */
    private RequestWrapper wrapRequest(final HttpRequest request) throws ProtocolException {
        if (request instanceof HttpEntityEnclosingRequest) {
            return new EntityEnclosingRequestWrapper((HttpEntityEnclosingRequest)request);
        } else {
            return new RequestWrapper(request);
        }
    }

    /**
     * The field is cleared before aborting, so a second call does nothing. Abort and release each
     * swallow their own IOException, so the exception that caused this call is the one rethrown.
     */
    private void abortManagedConnection() {
        final ManagedClientConnection managedConn = this.managedConn;
        if (managedConn != null) {
            this.managedConn = null;
            try {
                managedConn.abortConnection();
            } catch (IOException ignore) {
            }
            try {
                managedConn.releaseConnection();
            } catch (IOException ignore) {
            }
        }
    }

    public HttpResponse execute(final HttpHost target, final HttpRequest request,
            final HttpContext context) throws HttpException, IOException {
        connectTime = -1;
        responseTime = -1;
        RequestWrapper wrapper = wrapRequest(request);
        wrapper.setParams(params);
        HttpRoute origRoute = determineRoute(target, wrapper, context);

        RoutedRequest roureq = new RoutedRequest(wrapper, origRoute);

        long timeout = ConnManagerParams.getTimeout(params);

        int execCount = 0;
        boolean sendRequest = false;
        HttpResponse response = null;
        boolean done = false;
        // connect time
        long connectStartTime = System.currentTimeMillis();
        // connectStartTime is taken once, before the loop, so on a followup pass connectTime
        // covers everything since execute began. With a start at 1000 and the first route ready at
        // 1150, connectTime is 150; a redirect whose route is ready at 1600 gives 600.
        try {
            while (!done) {
                // In this loop, the RoutedRequest may be replaced by a
                // followup request and route.

                RequestWrapper req = roureq.getRequest();
                HttpRoute route = roureq.getRoute();

                Object userToken = context.getAttribute(ClientContext.USER_TOKEN);
                // A connection kept from the previous pass is reused when the followup stays on
                // the same route. Otherwise a connection is requested from the pool for this route
                // and user token.
                if (managedConn == null) {
                    ClientConnectionRequest connRequest = connManager.requestConnection(route,
                            userToken);
                    // Registering the pending request lets the caller abort while execute is still
                    // waiting for a connection.
                    if (request instanceof AbortableHttpRequest) {
                        ((AbortableHttpRequest)request).setConnectionRequest(connRequest);
                    }

                    try {
                        // Waits up to the pool timeout in ms. An interrupt becomes an
                        // InterruptedIOException, so it takes the IOException path and aborts.
                        managedConn = connRequest.getConnection(timeout, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException interrupted) {
                        InterruptedIOException iox = new InterruptedIOException();
                        iox.initCause(interrupted);
                        throw iox;
                    }

                    // A pooled connection the peer has closed is closed here, so the check below
                    // reopens it instead of writing to a dead socket.
                    if (HttpConnectionParams.isStaleCheckingEnabled(params)) {
                        // validate connection
                        if (managedConn.isOpen()) {
                            if (managedConn.isStale()) {
                                managedConn.close();
                            }
                        }
                    }
                }

                if (request instanceof AbortableHttpRequest) {
                    ((AbortableHttpRequest)request).setReleaseTrigger(managedConn);
                }

                // A new or closed connection is opened on this route; a reused one gets the
                // current read timeout.
                if (!managedConn.isOpen()) {
                    managedConn.open(route, context, params);
                } else {
                    managedConn.setSocketTimeout(HttpConnectionParams.getSoTimeout(params));
                }

                try {
                    // A refused tunnel yields the proxy's response and leaves the loop before the
                    // timing step, so connectTime stays -1.
                    establishRoute(route, context);
                } catch (TunnelRefusedException ex) {
                    response = ex.getResponse();
                    break;
                }
                // connect time
                long connetEndTime = System.currentTimeMillis();
                connectTime = connetEndTime - connectStartTime;
                remoteAddress = managedConn.getRemoteAddress();
                // end connect time calc

                // Reset headers on the request wrapper
                req.resetHeaders();
                // Re-write request URI if needed
                rewriteRequestURI(req, route);

                // Use virtual host if set
                HttpHost targetHost = (HttpHost)request.getParams().getParameter(ClientPNames.VIRTUAL_HOST);

                if (targetHost == null) {
                    targetHost = route.getTargetHost();
                }

                HttpHost proxy = route.getProxyHost();

                // Populate the execution context
                context.setAttribute(ExecutionContext.HTTP_TARGET_HOST, targetHost);
                context.setAttribute(ExecutionContext.HTTP_PROXY_HOST, proxy);
                context.setAttribute(ExecutionContext.HTTP_CONNECTION, managedConn);

                // Run request protocol interceptors
                requestExec.preProcess(req, httpProcessor, context);

                // The literal is the execution context's request key; it exposes the wrapper, not
                // the caller's object, to the handlers that run later.
                context.setAttribute("http.request", req);

                // Each attempt increments both the total count and the wrapper's own count; the
                // retry handler and the repeatability check read the wrapper's count.
                boolean retrying = true;
                response = null;
                IOException retryCause = null;
                while (retrying) {
                    // Increment total exec count (with redirects)
                    execCount++;
                    // Increment exec count for this particular request
                    req.incrementExecCount();
                    // Checked before every attempt after the first; retryCause is null after a
                    // tunnelled restart, giving the shorter message.
                    if (req.getExecCount() > 1 && !req.isRepeatable()) {
                        if (retryCause != null) {
                            throw new NonRepeatableRequestException(
                                    "Cannot retry request with a non-repeatable request entity.  The cause lists the reason the original request failed: "
                                            + retryCause);
                        } else {
                            throw new NonRepeatableRequestException("Cannot retry request with a non-repeatable request entity.");
                        }
                    }

                    try {
                        response = requestExec.execute(req, managedConn, context);
                        retrying = false;

                    } catch (IOException ex) {
                        retryCause = ex;
                        // Closing the connection in case if retry will violate
                        // route plan somewhere in the pipeline
                        managedConn.close();
                        // The handler decides from the exception and the attempt count; if it
                        // refuses, the exception is rethrown and the outer catch aborts. A direct
                        // route reopens the same connection and retries here, while a tunnelled
                        // route leaves this loop with response null.
                        if (retryHandler.retryRequest(ex, req.getExecCount(), context)) {
                            if (!route.isTunnelled()) {
                                // reopen the connection and retry the request
                                managedConn.open(route, context, params);
                            } else {
                                // tunnelled route: start over in the outer loop
                                retrying = false;
                            }
                        } else {
                            // retry stop return exception
                            throw ex;
                        }
                    }
                }

                // After a tunnelled retry the pass restarts: the closed connection is reopened,
                // the tunnel is rebuilt and connectTime is measured again.
                if (response == null) {
                    continue;
                }

                long responseEndTime = System.currentTimeMillis();
                // Measured from this pass's route setup: with the route ready at 1150 and the
                // response at 1400, responseTime is 250.
                responseTime = responseEndTime - connetEndTime;
                response.setParams(params);
                requestExec.postProcess(response, httpProcessor, context);

                // keepAlive decides whether the connection may carry another request; the idle
                // duration bounds how long the pool may keep it unused.
                sendRequest = reuseStrategy.keepAlive(response, context);
                if (sendRequest) {
                    long keepAlive = keepAliveStrategy.getKeepAliveDuration(response, context);
                    managedConn.setIdleDuration(keepAlive, TimeUnit.MILLISECONDS);
                }
                // The parent's handleResponse returns a followup for redirects and authentication
                // challenges, or null when this response is final.
                RoutedRequest followup = handleResponse(roureq, response, context);
                if (followup == null) {
                    done = true;
                } else {
                    // The old body is read to its end so the kept connection is free for the
                    // followup. A connection that cannot be kept is closed and reopened on the
                    // next pass.
                    if (sendRequest) {
                        // Make sure the response body is fully consumed, if
                        // present
                        final HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            entity.consumeContent();
                        }
                        // entity consumed above is not an auto-release entity,
                        // need to mark the connection re-usable explicitly
                        managedConn.markReusable();
                    } else {
                        managedConn.close();
                    }
                    // check if we can use the same connection for the followup
                    if (!followup.getRoute().equals(roureq.getRoute())) {
                        releaseConnection();
                    }
                    roureq = followup;
                }

                if (managedConn != null) {
                    // The user token is derived once, after the first exchange. It is stored in
                    // the context and as the connection's state, so the pool can hand this
                    // connection to later requests with the same token.
                    if (userToken == null) {
                        userToken = userTokenHandler.getUserToken(context);
                        context.setAttribute(ClientContext.USER_TOKEN, userToken);
                        if (userToken != null) {
                            managedConn.setState(userToken);
                        }
                    }
                }
            }

            // Without a streaming entity, the connection is released now, and goes back to the
            // pool for reuse when keep-alive allowed it. A streaming entity is wrapped so the
            // connection is released only when the caller consumes or closes the body.
            if ((response == null) || (response.getEntity() == null)
                    || !response.getEntity().isStreaming()) {
                if (sendRequest) {
                    managedConn.markReusable();
                }
                releaseConnection();
            } else {
                HttpEntity entity = response.getEntity();
                response.setEntity(new BasicManagedEntity(entity, managedConn, sendRequest));
            }

            return response;

        } catch (HttpException ex) {
            // The connection's state after a partial exchange is unknown, so it is aborted rather
            // than reused, and the exception is rethrown unchanged.
            abortManagedConnection();
            throw ex;
        } catch (IOException ex) {
            abortManagedConnection();
            throw ex;
        } catch (RuntimeException ex) {
            abortManagedConnection();
            throw ex;
        }
    }
}
