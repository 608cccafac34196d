package com.peldevo.www.http.base;

/**
 * Called once per request; code -101 means an exception occurred before a response was built.
 */
public interface FTHttpCallBack  {

    /**
     * @param code   code
     * @param request  request
     * @param response post响应
     * @param tag 标签
     */
    void onResponse(int code,FTRequest request ,FTResponse response, String tag);
}
