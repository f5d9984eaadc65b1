package com.android.volley;

import com.android.volley.toolbox.ByteArrayPool;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.ImageRequest;

/**
 * 修改basicNetwork 实现:
 * 
 * 1. 记录AbstractRequest 的开始时间和生命期</br>
 * 2. 获取包内图片(Package://)的请求不走网络
 * 
 */
public class EnhancedNetwork extends ModifiedBasicNetwork {

	private static final String TAG = EnhancedNetwork.class.getSimpleName();

	/**
	 * 表示去获取包内图片的域名
	 */
	public static final String URL_HEADER_PACKAGE_IMAGE = "Package://";

	public EnhancedNetwork(HttpStack httpStack, ByteArrayPool pool) {
		super(httpStack, pool);
	}

	/**
	 * Creates a new network
	 * 
	 * @param httpStack
	 *            HTTP stack to be used
	 */
	public EnhancedNetwork(HttpStack httpStack) {
		super(httpStack);
	}

	/**
	 * 记录AbstractRequest 的请求耗时, 图片请求交给performImageRequest
	 */
	@Override
	public NetworkResponse performRequest(Request<?> request)
			throws VolleyError {
		AbstractRequest<?> absRequest = null;
		if (request instanceof AbstractRequest<?>) {
			absRequest = (AbstractRequest<?>) request;
		}
		// Stamped before dispatch, so the lifetime covers the whole call, including any retries
		// inside super.performRequest.
		if (absRequest != null) {
			absRequest.setStartTime(System.currentTimeMillis());
		}
		NetworkResponse result = null;
		if (request instanceof ImageRequest) {
			result = performImageRequest((ImageRequest) request);
		} else {
			result = super.performRequest(request);
		}
		// Skipped when performRequest throws; the field then keeps its previous value.
		if (absRequest != null) {
			absRequest.setRequestLifeTime(System.currentTimeMillis()
					- absRequest.getStartTime());
		}
		return result;
	}

	private NetworkResponse performImageRequest(ImageRequest request)
			throws VolleyError {
		// The prefix match is case-sensitive. Such URLs never touch the network and get a response
		// with null data.
		if (request.getUrl().startsWith(URL_HEADER_PACKAGE_IMAGE)) {
			NetworkResponse nr = new NetworkResponse(null);
			return nr;
		}
		return super.performRequest(request);
	}
}
