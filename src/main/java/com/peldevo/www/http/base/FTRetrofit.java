/*
 * Holds the settings for calls to one base URL and turns a service interface into a proxy that
 * posts each method call there. The setters only store values and return this. Each queued post
 * reads them when it runs and builds a new connection from them. Fields left unset stay 0, false
 * or null.
 */
package com.peldevo.www.http.base;

import com.peldevo.www.utils.LogUtil;

import java.net.HttpURLConnection;

public class FTRetrofit {

    private String  TAG         ="FTRetrofit";
    private HttpURLConnection urlConn;
    private String baseUrl;
    private int conTimeoutMills;
    private int readTimeoutMills;
    private boolean isLog;
    private String   logTag;
    private HTTPType httpType;
    private int tryCount;
    private IFTHttpHeader httpHeader;
    private FTHttpCallBack mAspectResponse;

    /**
     * Read on every proxy call without a null check, so addCommonparams must be called before any
     * service method is used.
     */
    private IFTHttpCommParams commParams;//全局请求参数


    public static  FTRetrofit getConnection(String url){

        return new FTRetrofit(url);
    }


    private FTRetrofit(String url) {
        this.baseUrl =url;
    }


    public FTRetrofit setConnectTimeoutMills( int conTimeoutMills){

        this.conTimeoutMills = conTimeoutMills;
        return this;
    }


    public FTRetrofit setReadTimeoutMills(int readTimeoutMills){
        this.readTimeoutMills = readTimeoutMills;
        return this;
    }


    public FTRetrofit setTryCount(int tryCount) {

        this.tryCount = tryCount;
        return this;
    }


    public FTRetrofit setLogParams(boolean isLog, String logTag){

        this.isLog = isLog;
        this.logTag = logTag;
        return this;
    }


    /**
     * A null type leaves the connection at its POST default, because FTHttpConnection prints the
     * resulting exception.
     */
    public FTRetrofit setHttpType( HTTPType httpType){
        this.httpType = httpType;
        return this;
    }


    /**
     * Only one provider is kept; a later call replaces the earlier one.
     */
    public FTRetrofit addHttpHeader(IFTHttpHeader httpHeader){

        this.httpHeader = httpHeader;
        return this;
    }


    public IFTHttpHeader getHttpHeader(){

        return httpHeader;
    }



    public FTHttpCallBack getmAspectResponse() {
        return mAspectResponse;
    }

    public FTRetrofit setmAspectResponse(FTHttpCallBack mAspectResponse) {
        this.mAspectResponse = mAspectResponse;
        return this;
    }

    /**
     * Returns null after logging when the class is not an interface, since dynamic proxies can
     * implement only interfaces. The cast is unchecked, and the proxy implements just the given
     * interface.
     */
    public <T> T   creatService(Class<T> serviceClass){


        if(!serviceClass.isInterface()){

            LogUtil.i(TAG,"service api必须是接口文件");

            return null;

        }


       return  (T)FTServiceInvocation.newInstance(new Class[]{serviceClass},this);
    }


    public FTRetrofit addCommonparams(IFTHttpCommParams commParams){

        this.commParams = commParams;
        return this;
    }





    /*====================================================getter/setter=============================================================*/

    public HttpURLConnection getUrlConn() {
        return urlConn;
    }

    public IFTHttpCommParams getCommParams() {
        return commParams;
    }


    public String getBaseUrl() {
        return baseUrl;
    }

    public int getConTimeoutMills() {
        return conTimeoutMills;
    }

    public int getReadTimeoutMills() {
        return readTimeoutMills;
    }

    public int getTryCount() {
        return tryCount;
    }

    public boolean isLog() {
        return isLog;
    }

    public String getLogTag() {
        return logTag;
    }

    public HTTPType getHttpType() {
        return httpType;
    }


}
