package com.android.volley;

import com.taldario.fw.protocol.api.DataAdapter;
import com.taldario.fw.protocol.api.IDataAdapter;

import org.json.JSONObject;

public class CommonJsonRequest<T> extends JsonRequest<CommonResponse<T>> {
    protected static final String TAG = "CommonJsonRequest";

    /**
     * Wraps a plain result adapter. The CommonResponse is unwrapped, and null is passed when no
     * response object exists.
     */
    public CommonJsonRequest(int method, String url, final IRequestParser<JSONObject, T> parser, final IDataAdapter<T> dataAdapter) {
        this(method, url, parser, new DataAdapter<CommonResponse<T>>() {
            @Override
            public void onStart() {
                dataAdapter.onStart();
            }
            @Override
            public void onResponse(int code, String msg, CommonResponse<T> response) {
                dataAdapter.onResponse(code, msg, response == null ? null : response.response);
            }
        }, null);
    }

    public CommonJsonRequest(int method, String url,
                             IRequestParser<JSONObject, T> parser,
                             final IDataAdapter<CommonResponse<T>> dataAdapter,
                             Object tag) {
        super(method, url, new CommonJsonRequestParser<T>(url, parser),
                new Response.Listener<CommonResponse<T>>() {
                    @Override
                    public void onResponse(CommonResponse<T> response) {
                        // response.code is 0 or 1 only when parsing produced a non-null result;
                        // otherwise it is already 2.
                        dataAdapter.onResponse(response.code, response.message, response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network or parse error reaches the adapter as code 2 with no message
                        // or data, the same code a failed body parse yields.
                        dataAdapter.onResponse(2, null, null);
                    }
                });
    }

    static class CommonJsonRequestParser<T> implements IRequestParser<JSONObject, CommonResponse<T>> {
        private final IRequestParser<JSONObject, T> parser;
        private final String url;
        public CommonJsonRequestParser(String url, IRequestParser<JSONObject, T> parser) {
            this.parser = parser;
            this.url = url;
        }
        @Override
        public CommonResponse<T> parseResponse(JSONObject response) throws Exception {
            CommonResponse<T> res = new CommonResponse<T>();
            // A missing "code" field counts as 0.
            res.code = response.optInt("code", 0);
            // Only codes 0 and 1 run the parser; any other code leaves response null and is forced
            // to 2 below.
            if (res.code == 0 || res.code == 1) {
                try {
                    res.response = parser.parseResponse(response);
                } catch (Exception e) {
                    res.code = 2;
                }
            }
            // This also catches a parser returning null, so codes 0 and 1 always come with a
            // result.
            if (res.response == null) {
                res.code = 2;
            }
            return res;
        }
    }
}
