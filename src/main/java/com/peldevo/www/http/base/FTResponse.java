package com.peldevo.www.http.base;

import java.util.List;
import java.util.Map;

/**
 * The code, headers and body of a response; code -101 when no response came.
 */
public class FTResponse {
    private int code;
    private Map<String, List<String>> headers;
    private String body;

    /**
     * Only the headers have a getter; code and body show only through toString, e.g. "code=200
     * headers=… body=…".
     */
    public FTResponse(int code, Map<String, List<String>> headers, String body) {
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    @Override
    public String toString() {
        return "code=" + code + " headers=" + headers + " body=" + body;
    }
}
