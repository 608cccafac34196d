/*
 * Holds the headers and body of a sent request so HTTP callbacks can see what went out. The body
 * can be replaced after construction, and toString prints both parts.
 */
package com.peldevo.www.http.base;

import java.util.List;
import java.util.Map;

/**
 * The headers and body of a request as it was sent.
 */
public class FTRequest {
    private Map<String, List<String>> headers;
    private String body;

    public FTRequest(Map<String, List<String>> headers, String body) {
        this.headers = headers;
        this.body = body;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "headers=" + headers + " body=" + body;
    }
}
