/*
 * Carries one JSON post as a task for the thread pool. When it runs, it opens a new
 * FTHttpConnection to the FTRetrofit base URL, applies the FTRetrofit timeouts, headers and
 * method, and sends the JSON body with the stored callbacks and tag.
 */
package com.peldevo.www.http.base;

import org.json.JSONObject;

public class FTHttpPostThread implements Runnable{

    private FTRetrofit  mFTRetrofit;

    private JSONObject paramsJson;

    private FTHttpCallBack mFTHttpCallBack;

    private FTHttpCallBack mAspectResponse;

    private String tag;

    public FTHttpPostThread(FTRetrofit mFTRetrofit, JSONObject json,  FTHttpCallBack mFTHttpCallBack, FTHttpCallBack mAspectResponse,String tag){

        this.mFTRetrofit =mFTRetrofit;
        this.paramsJson=json;
        this.mFTHttpCallBack = mFTHttpCallBack;
        this.mAspectResponse = mAspectResponse;
        this.tag = tag;
    }


    /**
     * This constructor takes the aspect callback from the FTRetrofit instead of from the caller.
     */
    public FTHttpPostThread(FTRetrofit mFTRetrofit, JSONObject json, FTHttpCallBack mFTHttpCallBack,String tag){
        this.mFTRetrofit =mFTRetrofit;
        this.paramsJson=json;
        this.mFTHttpCallBack = mFTHttpCallBack;
        this.mAspectResponse = mFTRetrofit.getmAspectResponse();
        this.tag = tag;
    }



    @Override
    public void run() {

        // The headers are fetched from the provider when the task runs, so a signed header's time
        // is the time of execution, not of queueing. An unset FTRetrofit timeout is 0, which
        // URLConnection treats as no timeout.
        FTHttpConnection.getConnection(mFTRetrofit.getBaseUrl(),tag).setConnectTimeoutMills(mFTRetrofit.getConTimeoutMills()).setHttpHeader(mFTRetrofit.getHttpHeader().getHeader()).setReadTimeoutMills( mFTRetrofit.getReadTimeoutMills()).setHttpType( mFTRetrofit.getHttpType()).setLogParams( mFTRetrofit.isLog(), mFTRetrofit.getLogTag()).setTryCount(mFTRetrofit.getTryCount()).request(paramsJson,mFTHttpCallBack,mAspectResponse);

    }

    public FTRetrofit getmFTRetrofit() {
        return mFTRetrofit;
    }

    public void setmFTRetrofit(FTRetrofit mFTRetrofit) {
        this.mFTRetrofit = mFTRetrofit;
    }

    public JSONObject getParamsJson() {
        return paramsJson;
    }

    public void setParamsJson(JSONObject paramsJson) {
        this.paramsJson = paramsJson;
    }

    public FTHttpCallBack getmFTHttpCallBack() {
        return mFTHttpCallBack;
    }

    public void setmFTHttpCallBack(FTHttpCallBack mFTHttpCallBack) {
        this.mFTHttpCallBack = mFTHttpCallBack;
    }

    public FTHttpCallBack getmAspectResponse() {
        return mAspectResponse;
    }

    public void setmAspectResponse(FTHttpCallBack mAspectResponse) {
        this.mAspectResponse = mAspectResponse;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

}
