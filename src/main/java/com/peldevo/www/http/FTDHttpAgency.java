/*
 * Sends the SDK's analytics events to the collection server and keeps failed ones for a later
 * resend. getInstance builds one FTRetrofit connection with fixed timeouts, headers, POST and
 * FTCommParams as common fields. It also creates the PELDEVOServiceApi proxy held in the static
 * api field and installs a callback that every response passes through. Each event method forwards
 * its arguments to that proxy under a fixed action name. The callback stores failed bodies in the
 * local database and, after a success, runs checkMiss2Send to resend stored records. getInstance
 * must have built the connection before lifecycle or any event method is used, since they all call
 * api.
 */
package com.peldevo.www.http;

import android.text.TextUtils;
import android.util.Log;

import com.peldevo.www.api.AFPurchaseValidatorListener;
import com.peldevo.www.api.FTAttributionListener;
import com.peldevo.www.api.IFTDSdkApi;
import com.peldevo.www.db.FTDDBDataModel;
import com.peldevo.www.db.FTDDBUtil;
import com.peldevo.www.http.base.FTHttpCallBack;
import com.peldevo.www.http.base.FTHttpPostThread;
import com.peldevo.www.http.base.FTRequest;
import com.peldevo.www.http.base.FTResponse;
import com.peldevo.www.http.base.FTRetrofit;
import com.peldevo.www.http.base.FTThreadPoolUtils;
import com.peldevo.www.http.base.HTTPType;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.model.AdEventConfig;
import com.peldevo.www.thirdad.FTAdChannel;
import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.Util;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class FTDHttpAgency implements IFTDSdkApi {

    private static final String TAG = "FTDHttpAgency";
    /**
     * Proxy created from PELDEVOServiceApi by the connection; it stays null until getInstance has
     * built it.
     */
    private static PELDEVOServiceApi api;
    private static FTDHttpAgency mFTDHttpAgency = null;
    private static FTRetrofit mFTRetrofit = null;
    /**
     * Lets only one catch-up pass run at a time. A second pass that cannot get the lock within 2 s
     * gives up.
     */
    private static Lock lock = new ReentrantLock();
    /**
     * Stays true while a catch-up pass still waits on its posts; the pass releases lock only once
     * this turns false.
     */
    private static volatile boolean isLock = false;
    /**
     * Offset in seconds added to the local clock. FTCommParams adds it to each timestamp, and
     * checkTimeDif uses it for the fallback request time.
     */
    public static long timeDif;
    /**
     * Action names sent as the "action" field. The callback and checkMiss2Send compare bodies
     * against getonlinetime and sendagentattribute to decide how to treat them.
     */
    private static final String GETONLINETIME = "getonlinetime";
    public static final String SENDAGENTATTRIBUTE = "sendagentattribute";
    private static final String ADIMPRESSION = "adimpression";
    private static final String ADCLICK = "adclick";

    private static final String TRACKLOADING = "trackloading";

    private static final String TRACKPROPUSE= "trackpropuse";

    private static final String TRACKPURCHASE= "trackpurchase";
    private static final String TRACKLEVELIN= "tracklevelin";
    private static final String TRACKREGIST = "trackregist";
    private static final String TRACKREVENUE = "trackrevenue";
    private static final String TRACKTUTORIAL = "tracktutorial";
    private static final String TRACKLEVELDONE = "trackleveldone";
    private static final String CUSTOMEVENT = "customevent";
    private static final String TRACKLOGIN = "tracklogin";

    /**
     * Counts empty ad id lookups made by init and lifecycle. Once it reaches 1, neither method
     * looks the id up again for the life of the process.
     */
    private static int getAdidCount = 0;

    private FTDHttpAgency() {
    }

    /**
     * Returns null until PELDEVOLogical.isInit is set, so every caller has to handle a null result.
     */
    public synchronized static FTDHttpAgency getInstance() {
        if (!PELDEVOLogical.isInit) {
            LogUtil.print("PeldeVo not init.");
            return null;
        }
        if (mFTDHttpAgency == null) {
            // The debug flag in the FTD config selects the test collector; otherwise this host is
            // used.
            String host = "https://c.stats-collector.example";//上报数据地址
            try {
                // Both timeouts are 1000 * 10 = 10000 ms. Adding FTCommParams here runs its
                // getInstance, and with it the one-time init that needs appContext.
                mFTRetrofit = FTRetrofit.getConnection(AdEventConfig.getInstance(PELDEVOLogical.appContext).getFTD().isDebug()?"https://collectiontest.stats-collector.example":host)
                        // 连接超时时间
                        .setConnectTimeoutMills(1000 * 10)
                        // 读取超时时间
                        .setReadTimeoutMills(1000 * 10)
                        // 请求头
                        .addHttpHeader(HttpServiceHeader.getInstance())
                        // 请求方式
                        .setHttpType(HTTPType.POST)
                        // 公共参数
                        .addCommonparams(FTCommParams.getInstance())
                        // 设置网络请求监听 (全局网络请求回调)aop
                        .setmAspectResponse(new FTHttpCallBack() {

                            // Runs for every response on this connection, resends included. It
                            // logs, checks the clock, stores or resends the body, and then hands
                            // the result to PELDEVOLogical.callback if one is set.
                            @Override
                            public void onResponse(int code, FTRequest request, FTResponse response, String tag) {
                                //上报数据日志
                                LogUtil.i("FTServiceInvocation", PELDEVOLogical.getAppId() + "  " + PELDEVOLogical.getSignWay() + " request : " + request);
                                //上报数据返回内容日志
                                LogUtil.i("ZKServiceInvocation", PELDEVOLogical.getAppId() + "  " + PELDEVOLogical.getSignWay() + " response : " + response);
                                //检测并登记时间差
                                boolean isTimeDifWrong = checkTimeDif(request, response);
                                if (code != 200) {//返回错误
                                    // On a flagged clock mismatch, the same body is posted once
                                    // more with no callback and is not written to the database.
                                    if (isTimeDifWrong) {//时间戳错误，重新上报
                                        try {
                                            JSONObject json = new JSONObject(request.getBody());
                                            FTThreadPoolUtils.execute(new FTHttpPostThread(mFTRetrofit,json, null, null));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        return;
                                    }
                                    Log.i(TAG, "send fail.");
                                // datastate "1" marks the body as a failed send before it is
                                // stored with its headers; checkMiss2Send later reads these
                                // records back and posts their bodies.
                                try {
                                    JSONObject jsonObject = new JSONObject(request.getBody());
                                    jsonObject.put("datastate","1");
                                    request.setBody(jsonObject.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                    FTDDBUtil.getInstance().insertData(request.getHeaders().toString(), request.getBody());
                                } else {//返回success
                                    try {
                                        Log.i(TAG, "send success.");
                                        JSONObject jsonObject = new JSONObject(request.getBody());
                                        // A successful getonlinetime "out" report skips the
                                        // catch-up pass; any other success, "in" included, runs
                                        // it. A body without action, or a getonlinetime body
                                        // without way, throws here, and the exception is only
                                        // printed.
                                        String action = jsonObject.getString("action");
                                        saveSentAttribution(jsonObject);
                                        //兼容处理，如果是out事件上报成功后的返回，就不执行任何操作。如果是in事件、login事件及其它事件上报成功的返回，则要进行补报操作（检测数据库中是否有未上报的记录，如果有补报，如果没有，则结束操作。）
                                        if (GETONLINETIME.equals(action) && jsonObject.getString("way").equals("out")) {
                                                LogUtil.print("getonlinetime>> out事件上报成功，不进行补报！");
                                        } else {//login事件、in事件及其它事件上报成功后的返回
                                            // This runs on the response thread and can hold it up
                                            // to 2 s waiting for the lock, then until the pass's
                                            // posts have settled.
                                            checkMiss2Send();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Reached for both success and failure, but not after the
                                // clock-mismatch resend above has returned early.
                                if (PELDEVOLogical.callback != null) {
                                    PELDEVOLogical.callback.onResponse(code, request, response, tag);
                                }
                            }
                        });
                api = mFTRetrofit.creatService(PELDEVOServiceApi.class);
                mFTDHttpAgency = new FTDHttpAgency();

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return mFTDHttpAgency;
    }

    /**
     * Looks the ad id up only when none is known. An empty result raises getAdidCount to 1 and
     * calls init again, which then does nothing, so at most one lookup happens. A non-empty result
     * is passed to FTCommParams.setAdid.
     */
    public static void init() {
        if (TextUtils.isEmpty(FTCommParams.getAdid()) && getAdidCount<1){
            Util.getGoogleAdid(PELDEVOLogical.appContext, new Util.GetGoogleAdidCallBack() {
                @Override
                public void onResult(String adid) {
                    if (TextUtils.isEmpty(adid)) {
                        getAdidCount++;
                        init();
                    } else {
                        FTCommParams.setAdid(adid);
                    }
                }
            });
        }
    }

    /**
     * Sends an online-time event with the stored online-time params, or with null params when none
     * are stored or they fail to parse.
     */
    public static void lifecycle(final String way, final long intime, final long outtime) {
        String json = (String) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference(PELDEVOLogical.SPONLINETIMEPARAMSNAME, "");
        JSONObject jsonObject =null;
        try {
            if(!TextUtils.isEmpty(json)) {
                jsonObject = new JSONObject(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JSONObject finalParamsJSON = jsonObject;
        // Trace with no id and getAdidCount 0: the lookup returns empty, getAdidCount becomes 1,
        // and the recursive call takes the else branch and sends with no ad id. When an id is
        // found, it is saved and the event is sent from the callback.
        if (TextUtils.isEmpty(FTCommParams.getAdid()) && getAdidCount<1){
            Util.getGoogleAdid(PELDEVOLogical.appContext, new Util.GetGoogleAdidCallBack() {
                @Override
                public void onResult(String adid) {
                    if (TextUtils.isEmpty(adid)) {
                        getAdidCount++;
                        lifecycle(way,intime,outtime);
                    } else {
                        FTCommParams.setAdid(adid);
                        api.lifecycle(GETONLINETIME, way, intime + "", outtime + "", finalParamsJSON);
                    }
                }
            });
        }else{
            api.lifecycle(GETONLINETIME, way, intime + "", outtime + "",finalParamsJSON);
        }
    }

    @Override
    public void sendAttributeData(String channel, JSONObject data) {
        // The id stays empty for any channel other than the two matched below. The first takes the
        // dev key from its config and the second takes the app token.
        String id = "";
        if(channel.equals(FTAdChannel.APPFLYER.getValue())){
            id = AdEventConfig.getInstance(PELDEVOLogical.appContext).getAppsflyer().getAfDevkey();
        }else if(channel.equals(FTAdChannel.ADJUST.getValue())){
            id = AdEventConfig.getInstance(PELDEVOLogical.appContext).getAdjust().getAppToken();
        }
        try {
            // Only the "attribution" object of data is sent. If that object is missing, the
            // JSONException is printed and nothing is sent.
            api.sendAgenAttribute(SENDAGENTATTRIBUTE,channel,id,data.getJSONObject("attribution"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logEventLogin(String channel, String name, String way, long inTime, long outTime, Map<String, String> loginParams) {
        api.logEventLogin(TRACKLOGIN,channel,name,way,inTime+"",outTime+"",loginParams);
    }



    @Override
    public void logEventRegist(String channel, String name, Map<String, String> registParams) {
        api.logEventRegist(TRACKREGIST,channel,name,registParams);
    }

    @Override
    public void logEventPurchase(String channel, String itemId, String itemName, int usdPrice, int price, String currency, Map<String, String> revenueParams) {
        // Sent under the trackrevenue action; trackpurchase is used by trackPropPurchase.
        api.logEventPurchase(TRACKREVENUE,channel,itemId,itemName,usdPrice,price,currency,revenueParams);
    }

    @Override
    //isSuccess  true:tutorial succeed  false:tutorial failed
    public void logEventCompletedTutorial(boolean isSuccess, Map<String, String> tutorialParams) {
        api.logEventCompletedTutorial(TRACKTUTORIAL,isSuccess,tutorialParams);
    }

    @Override
    public void setOnlineTimeParams(Map<String, String> onlineTimeParams) {

    }

    @Override
    public void logCustomEvent(String eventName, String eventId, Map<String, String> eventParams) {
        api.logCustomEvent(CUSTOMEVENT,eventName,eventId,eventParams);
    }

    @Override
    public void adDisplayEvent(String adApp, String adMediaSource, String adCampaign, String adChannel, String ad, Map<String, String> adDisplayParams) {
        // The five fields are joined into one preference key, so "a", "b", "c", "d", "e" gives
        // "abcde". adClickEvent rebuilds the same key to find this impression time in seconds.
        String key = adApp + adMediaSource + adCampaign + adChannel + ad;
        //保存展示记录值，用于点击事件上报时使用
        PELDEVOLogical.mSharedPreferencesHelper.put(key, System.currentTimeMillis()/1000 +"");
        api.adDisplay(ADIMPRESSION, adApp, adMediaSource, adCampaign, adChannel, ad, adDisplayParams);
    }

    @Override
    public void adClickEvent(String adApp, String adMediaSource, String adCampaign, String adChannel, String ad, Map<String, String> adClickParams) {
        String key = adApp + adMediaSource + adCampaign + adChannel + ad;
        // Without a stored impression for the same five fields, the click carries "0" as its
        // impression time.
        String timestamp = (String) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference(key, "0");
        api.adClick(ADCLICK, adApp, adMediaSource, adCampaign, adChannel, ad, timestamp ,adClickParams);
    }

    @Override
    public void trackLevelIn(String level, String way, long inTime, long outTime, Map<String, String> levelInParams) {
        api.tracklevelin(TRACKLEVELIN,level,way,inTime+"",outTime+"",levelInParams);
    }

    @Override
    //isSuccess  true:level succeed  false:level failed
    public void trackLevelDone(boolean isSuccess, String level, Map<String, String> levelDoneParams) {
        api.trackleveldone(TRACKLEVELDONE,isSuccess,level,levelDoneParams);
    }

    @Override
    public void trackPropPurchase(String propid, String propName, int propNum, String coinid, String coinName, int costCoin, Map<String, String> purchaseParams) {
        // The counts become strings to match the string fields of trackPropPurchase.
        api.trackPropPurchase(TRACKPURCHASE,propid,propName,propNum+"",coinid,coinName,costCoin+"",purchaseParams);
    }

    @Override
    public void trackPropUse(String propid, String propName, int propNum, Map<String, String> propUseParams) {
        api.trackpropuse(TRACKPROPUSE,propid,propName,propNum+"",propUseParams);
    }

    @Override
    //isSuccess  true:loading succeed  false:loading failed
    public void trackEventLoading(boolean isSuccess, Map<String, String> loadingParams) {
        api.trackloading(TRACKLOADING,isSuccess,loadingParams);
    }

    @Override
    public void setTags(String... tags) {
    }

    @Override
    public void afValidateAndTrackInAppPurchase(String publicKey, String signature, String purchaseData, String price, String currency, Map<String, String> extraParams, AFPurchaseValidatorListener listener) {
    }

    @Override
    public void setHttpCallback(FTHttpCallBack callback) {
    }

    @Override
    public String getDeviceInfo() {
        return null;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void setOnAttributeListener(FTAttributionListener ftAttributionListener) {

    }

    /**
     * Storing the attribution under its channel, once it is sent, stops the catch-up pass from
     * sending it again.
     */
    private static void saveSentAttribution(JSONObject body) throws JSONException {
        if (SENDAGENTATTRIBUTE.equals(body.getString("action"))) {
            String attributiondata = body.getString("attributiondata");
            // The value is stored under the action name plus the channel, so channel "x" gives
            // "sendagentattributex". checkMiss2Send reads this same key to skip resending.
            String channel = body.getString("channel");
            //把归因上报成功的数据存起来
            PELDEVOLogical.mSharedPreferencesHelper.put(SENDAGENTATTRIBUTE+channel, attributiondata);
        }
    }

    /**
     * 补报方法
     */
    private static void checkMiss2Send() {
        try {
            // Waits up to 2 s for the lock. If another pass still holds it, this call returns
            // without sending anything.
            if (!lock.tryLock(2,  TimeUnit.SECONDS)) {
                return;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        isLock = true;
        // The batch is copied into a CopyOnWriteArrayList, so callbacks on pool threads can remove
        // entries while this loop walks its own snapshot.
        final List<FTDDBDataModel> missData = new CopyOnWriteArrayList<>(FTDDBUtil.getInstance().selectDataLimit(5));
        if (missData != null && missData.size() > 0) {
            Iterator<FTDDBDataModel> iterator = missData.iterator();
            while (iterator.hasNext()) {
                FTDDBDataModel failDataModel = iterator.next();
                try {
                    JSONObject jsonObject = new JSONObject(failDataModel.getBody());
                    String action = jsonObject.getString("action");
                    // A stored attribution record is deleted without a resend when its channel
                    // already has a sent attribution in preferences.
                    if (SENDAGENTATTRIBUTE.equals(action)){
                        String channel = jsonObject.getString("channel");
                        //"sendagentattribute"（广告归因相关参数）如果本地已经有了，则不需要补报
                        String attributionData = PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference(SENDAGENTATTRIBUTE+channel, "").toString();
                        if(!TextUtils.isEmpty(attributionData)){
                            LogUtil.i(TAG,"Attribution already exists, no need to report attribution.");
                            Log.i("checkMiss2Send", "The--" + failDataModel.getId() + "--send success，delete  [ThreadName=" + Thread.currentThread().getName() + "]");
                            FTDDBUtil.getInstance().deleteById(failDataModel.getId());
                            missData.remove(failDataModel);
                            if (missData != null && missData.size() == 0){
                                isLock = false;
                            }
                            continue;
                        }
                    }
                    // Each post carries the record id as its tag, and the callback turns the tag
                    // back into that id to delete the row.
                    FTThreadPoolUtils.execute(new FTHttpPostThread(mFTRetrofit,new JSONObject(failDataModel.getBody()), new FTHttpCallBack() {
                        @Override
                        public void onResponse(int code, FTRequest request, FTResponse response, String tag) {
                            // The pass ends when every entry has been removed after a success, or
                            // at once on the first failed post. Callbacks that arrive later in the
                            // same batch still delete their rows.
                            if (code == 200) {//返回success
                                Log.i("checkMiss2Send", "The--" + tag + "--send success，delete  [ThreadName=" + Thread.currentThread().getName() + "]");
                            try {
                                saveSentAttribution(new JSONObject(request.getBody()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                                FTDDBUtil.getInstance().deleteById(Integer.valueOf(tag));
                                missData.remove(failDataModel);
                                if (missData != null && missData.size() == 0) {
                                    isLock = false;
                                }
                            } else {//上报未成功
                                isLock = false;
                            }
                        }
                    }, null, failDataModel.getId() + ""));
                } catch (Exception e) {
                    e.printStackTrace();
                    isLock = false;
                }
            }
        } else {
            isLock = false;
        }
        // Polls every 500 ms until isLock is false, then releases the lock on the same thread that
        // took it. Trace with three records, one of them an already-sent attribution: that one is
        // deleted, two posts go out, and when both succeed the list is empty and the next poll
        // unlocks. An exception from unlock is logged and ends the loop.
        while(true) {
            try {
                if (isLock == false) {
                    lock.unlock();
                    LogUtil.i("checkMiss2Send", "Release lock [ThreadName=" + Thread.currentThread().getName() + "]");
                    break;
                }
            }catch (Exception e){
                LogUtil.i("checkMiss2Send", "Release lock [ThreadName=" + Thread.currentThread().getName() + "]"+e.getMessage());
                break;
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The request time is the first "time" header value, or else local seconds plus timeDif. The
     * response time is the first "Date" header converted by Util.date2mills and divided by 1000,
     * or else the request time. Example: time 1000 and a Date worth 1003000 ms log a difference of
     * 3. The method saves the current timeDif under "timeDif" and returns false.
     */
    public static boolean checkTimeDif(FTRequest request, FTResponse response) {
        Long requestTime;
        Long responseTime;
        if (request != null && request.getHeaders() != null && !request.getHeaders().isEmpty() && request.getHeaders().containsKey("time")) {
            requestTime = Long.valueOf(request.getHeaders().get("time").get(0));
        } else {
            requestTime = System.currentTimeMillis() / 1000 + timeDif;
        }
        if (response != null && response.getHeaders() != null && !response.getHeaders().isEmpty() && response.getHeaders().containsKey("Date")) {
            responseTime = Util.date2mills(response.getHeaders().get("Date").get(0)) / 1000;
        } else {
            responseTime = requestTime;
        }
        LogUtil.i("AspectResponse", "requestTime=" + requestTime);
        LogUtil.i("AspectResponse", "responseTime=" + responseTime);
        LogUtil.i("AspectResponse", "responseTime -requestTime =" + (responseTime - requestTime));
        if (PELDEVOLogical.mSharedPreferencesHelper != null) {
            PELDEVOLogical.mSharedPreferencesHelper.put("timeDif", timeDif);
        }
        return false;
    }

}
