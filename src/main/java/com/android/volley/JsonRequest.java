package com.android.volley;

import org.json.JSONObject;

/**
 * 当前只是个解析json的时候使用，
 * parser parseNetworkResponse主要做的事情：
 * 1. 获取NetworkResponse
 * 2. 将NetworkResponse转成字符串
 * 3. 使用字符串构造一个相应的POJO对象，或其他类型
 * 
 * Request的TParsee 需要从NetworkResponse转成我们想要的格式
 * 可以转String
 * 可以转POJO
 * 
 */
public class JsonRequest<T> extends CommonRequest<T> {

    protected static final String TAG = "Request";

	public JsonRequest(int method, String url, final IRequestParser<JSONObject, T> parser, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, new IRequestParser<NetworkResponse, T>() {

			@Override
			public T parseResponse(NetworkResponse input) throws Exception {
				// Always decoded as UTF-8, whatever the Content-Type says. A body that is not a
				// JSON object throws, and CommonRequest turns that into a ParseError.
				String jsonString = new String(input.data, "utf-8");

				JSONObject object = new JSONObject(jsonString);

				return parser.parseResponse(object);
			}

		}, listener, errorListener);
	}

	/**
	 * Uses the same UTF-8 decoding as the parser above.
	 */
	protected String parseNetworkResponseToString(NetworkResponse input) throws Exception {
		return new String(input.data, "utf-8");
	}
	
}
