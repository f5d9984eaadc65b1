package org.obvabex.common.net;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class HttpUtil {

    /**
     * True when the last Content-Encoding header of the response says gzip.
     */
    public static boolean isGzipEncoding(HttpResponse response) {
        Header header = response.getLastHeader("Content-Encoding");
        return header != null && "gzip".equalsIgnoreCase(header.getValue());
    }
}
