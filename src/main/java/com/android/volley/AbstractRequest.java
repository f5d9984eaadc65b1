package com.android.volley;

/**
 * 抽象请求
 * 
 */
public abstract class AbstractRequest<T> extends Request<T> {

	private static final String TAG = AbstractRequest.class.getSimpleName();

	/**
	 * 请求开始时间
	 */
	private long startTime;

	/**
	 * 请求生命期
	 */
	private long requestLifeTime;

	/**
	 * enqueue 时间
	 */
	private long enqueueTime;

	public AbstractRequest(int method, String url, Response.ErrorListener listener) {
		super(method, url, listener);
	}

	/**
	 * 获取开始请求的时间
	 */
	public long getStartTime() {
		return this.startTime;
	}

	/**
	 * 修改开始请求的时间
	 */
	void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * 获取请求的生命期
	 * 
	 * 请求开始到请求结束的时间
	 */
	public long getRequestLifeTime() {
		return this.requestLifeTime;
	}

	/**
	 * 设置请求生命期
	 */
	void setRequestLifeTime(long requestLifeTime) {
		this.requestLifeTime = requestLifeTime;
	}

	/**
	 * 获取被接受的总的流大小
	 * 
	 * @return 返回>0 的值表示限制大小，返回-1表示不限制
	 */
	public long getTotalReadingLimit() {
		// Returns -1, which per the contract above means no limit on bytes read; subclasses
		// override this to return a positive cap.
		return -1;
	}

	/**
	 * 取消请求
	 */
	public void cancel() {
		super.cancel();
	}
	
	/**
	 * RequestQueue 进队的时间
	 */
	public void setEnqueueTime(long time) {
	    enqueueTime = time;
	}
	
	public long getEnqueueTime() {
	    return enqueueTime;
	}
}
