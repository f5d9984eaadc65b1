package com.android.volley;

public class EnhancedRequestQueue extends RequestQueue {

	private static final String TAG = RequestQueue.class.getSimpleName();

	public EnhancedRequestQueue(Cache cache, Network network,
			int threadPoolSize, ResponseDelivery delivery) {
		super(cache, network, threadPoolSize, delivery);
	}

	public EnhancedRequestQueue(Cache cache, Network network, int threadPoolSize) {
		super(cache, network, threadPoolSize);
	}

	public EnhancedRequestQueue(Cache cache, Network network) {
		super(cache, network);
	}

	/**
	 * 记录AbstractRequest 进队的时间
	 */
	@Override
	public <T> Request<T> add(Request<T> request) {
		// Stamped before super.add, so it is set even when the request is later served from cache.
		if (request instanceof AbstractRequest<?>) {
			((AbstractRequest<?>) request).setEnqueueTime(System.currentTimeMillis());
		}
		return super.add(request);
	}

	public void cancelAll(Object tag) {
		super.cancelAll(tag);
	}

	public void cancelAll(RequestFilter filter) {
		super.cancelAll(filter);
	}
}
