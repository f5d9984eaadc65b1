package com.android.volley;

import com.android.volley.toolbox.HttpHeaderParser;

import java.net.MalformedURLException;
import java.net.URL;

import org.obvabex.common.utils.HashUtil;
import org.obvabex.common.utils.Hex;

/**
 * 暂时只加入Cache功能
 */
public class CommonRequest<T> extends AbstractRequest<T> {

	public interface IRequestParser<TInput, TOutput> {
		TOutput parseResponse(TInput input) throws Exception;
	}

	private static final String TAG = "CommonRequest";

	/**
	 * 999 days in milliseconds: 999*24*60*60 = 86,313,600 fits in an int, and the long 1000L
	 * factor gives 86,313,600,000.
	 */
	public static final long CACHE_EXPIRE_TIME_DEFAULT = 999 * 24 * 60 * 60
			* 1000L;
	// 内部使用的域名部分的缓存key
	private static final String CACHE_KEY_DEFAULT = "default_key";
	// 内部使用的，用于在body内容为空时，生成缓存key所用的内容
	private static final byte[] defaultBodyData = { -120, -21 };

	private final Response.Listener<T> listener;
	private long cacheExpiryTime;

	private final IRequestParser<NetworkResponse, T> parser;

	public CommonRequest(int method, String url,
			IRequestParser<NetworkResponse, T> parser, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.cacheExpiryTime = CACHE_EXPIRE_TIME_DEFAULT;

		this.parser = parser;
		this.listener = listener;

		// The constructor throws, so an instance with a null parser is never handed out.
		if (parser == null) {
			throw new NullPointerException(
					"Buggy! Parameter parser can't be null!");
		}
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> parsedResponse;
		try {
			T result = parser.parseResponse(response);
			Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
			// Applied after parsing succeeds, so failed parses are never cached.
			cacheEntry = enforceClientCaching(cacheEntry, response);
			parsedResponse = Response.success(result, cacheEntry);
		} catch (Exception e) {
			parsedResponse = Response.error(new ParseError(e));
		}
		return parsedResponse;
	}

	public long getCacheExpiryTime() {
		return cacheExpiryTime;
	}

	/**
	 * 调用这个函数设置本次请求需要的缓存时间
	 * 
	 * @param cacheExpiryTime
	 */
	public void setCacheExpiryTime(long cacheExpiryTime) {
		this.cacheExpiryTime = cacheExpiryTime;
	}
	
	/**
	 * With no server cache headers, builds an entry that lives cacheExpiryTime from now. An
	 * already-expired entry is extended the same way. Fresh server entries keep their own TTL.
	 */
	protected Cache.Entry enforceClientCaching(Cache.Entry entry, NetworkResponse response) {
        long now = System.currentTimeMillis();
        if (entry == null) {
            entry = new Cache.Entry();
            entry.data = response.data;
            entry.etag = response.headers.get("ETag");
            entry.softTtl  = now + cacheExpiryTime;
            // ttl equals softTtl, so the entry goes straight from fresh to expired with no
            // refresh-while-stale window.
            entry.ttl = entry.softTtl;
            entry.serverDate = now;
            entry.responseHeaders = response.headers;
        } else if (entry.isExpired()){
            entry.softTtl  = now + cacheExpiryTime;
            entry.ttl = entry.softTtl;
        }
        return entry;
    }

	/**
	 * <p> 在CommonRequest中将GET请求与POST请求的缓存key采用不同的缓存策略： </p>
	 * <p>GET类型： 域名路径 + "__" + get请求体</p>
	 * <p>POST类型： 域名路径 + "__" + post体的md5值</p>
	 */
	@Override
	public String getCacheKey() {
        String key = null;
	    int method = getMethod();
	    if (method == Method.POST) {
            // Stays "default_key" only if getBody throws AuthFailureError.
            key = CACHE_KEY_DEFAULT;
            String url = getUrl();
            try {
                URL u = new URL(url);
                // Host, port, path and query are kept in POST keys. On a malformed
                // URL the full string is used.
                url = u.getAuthority() + u.getFile();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                byte[] body = getBody();
                if (body == null) {
                    body = defaultBodyData;
                }
                // 内部key = url + "__" + post body MD5
                key = url + "__" + Hex.encodeHexString(HashUtil.getHash("MD5", body));
            } catch (AuthFailureError authFailureError) {
            }
        } else if (method == Method.GET) {
	        String url = getUrl();
            try {
                URL u = new URL(url);
                // Host and port are kept. A URL without a query gives "path__null", because getQuery
                // returns null.
                key = u.getAuthority() + u.getPath() + "__" + u.getQuery();
            } catch (MalformedURLException e) {
                // 出错降级处理
                key = url;
                e.printStackTrace();
            }
        } else {
            // Methods other than GET and POST use Volley's default key.
            key = super.getCacheKey();
        }
        return key;
	}
}
