/*
 * Public entry point of a tracking SDK: a singleton that implements IFTDSdkApi but keeps all of
 * its state in static fields. init stores the app context and app config, restores a saved
 * server-time correction, and creates the AdjustReflectUtil and AppflyerReflectUtil bridges. It
 * then starts a fresh worker thread with its handler, sets isInit and queues INIT_MSG. Each event
 * method checks isInit, packs its arguments into a Map, JSONObject or array tagged with a
 * DataProceeTag code, posts it to mDataProcessHandler, then forwards the same call to each bridge,
 * swallowing bridge exceptions. String overloads parse a JSON customParams string into a HashMap
 * and delegate to the Map overloads, so init must run before any event or the event is only logged
 * and dropped.
 */
package com.peldevo.www.logical;

import android.app.Activity;
import android.app.Application;
import android.os.Message;
import android.text.TextUtils;

import com.peldevo.www.api.AFPurchaseValidatorListener;
import com.peldevo.www.api.FTAttributionListener;
import com.peldevo.www.api.IFTDSdkApi;
import com.peldevo.www.http.FTCommParams;
import com.peldevo.www.http.FTDHttpAgency;
import com.peldevo.www.http.base.FTHttpCallBack;
import com.peldevo.www.thirdad.adjust.AdjustReflectUtil;
import com.peldevo.www.thirdad.appflyer.AppflyerReflectUtil;
import com.peldevo.www.utils.JSONUtil;
import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.ReflectionUtils;
import com.peldevo.www.utils.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance has no fields of its own. Every call, whether through the instance or through a
 * static method, shares the same handler, bridges, callbacks and config.
 */
public class PELDEVOLogical implements IFTDSdkApi {
    private static final String TAG = PELDEVOLogical.class.getSimpleName();

    /**
     * Created lazily by getInstance with no locking. Since all state is static, the instance only
     * gives callers an IFTDSdkApi reference.
     */
    private static IFTDSdkApi mPeldeVoApiInstance;

    /**
     * Created on the first init and reused by later inits, even when they pass a different
     * context. init reads the saved time correction through it, and setOnlineTimeParams reads and
     * writes through it.
     */
    public static SharedPreferencesHelper mSharedPreferencesHelper;

    // 设置是否已经初始化
    public static boolean isInit = false;

    /**
     * Replaced on every init. onResume uses it as the target of the reflective
     * collectActivityLifecycleCallbacks call.
     */
    public static Application appContext;
    /**
     * Copied from the ApplicationInfo of the Application passed to init, on every init.
     */
    public static int targetSdkVersion;
    /**
     * Only the Activity overload of init sets this. A later Application-only init leaves the
     * previous value, and if it is null, onResume never runs its lifecycle replay.
     */
    public static Activity mActivity;

    /**
     * Points at the newest worker thread's looper. Every queued event goes through it, and
     * messages already in an older thread's queue stay on that thread until it quits.
     */
    public static DataProcessHandler mDataProcessHandler;

    /**
     * Held only so the next init can quit this thread after its replacement is running.
     */
    private static DataProcessThread mDataProcessThread;

    /**
     * Assigned before Adjust_OnCreate runs, so a bridge whose OnCreate throws is still kept and
     * still receives later events. It stays null only if getInstance itself throws on the first
     * init.
     */
    private static AdjustReflectUtil mAdjustReflectUtil;
    /**
     * Assigned before appsFlyer_OnCreate in the same way as the field above. Each forwarding call
     * checks it for null separately.
     */
    private static AppflyerReflectUtil mAppflyerReflectUtil;

    /**
     * SharedPreferences key for the online-time params. setOnlineTimeParams stores them as a
     * single JSON object under this key and merges new keys into it.
     */
    public static String SPONLINETIMEPARAMSNAME = "onlineTimeParams"; // 在线时长传入参数的保存名字

    /**
     * Set only through setUnitySDKVer. A non-empty value is one of the conditions that lets the
     * first onResume replay the lifecycle callbacks.
     */
    private static String unitySDKVer;
    private static String unityVer;

    /**
     * Overwritten by each init and returned by the static getters at the end of the class. All
     * three are null until init runs.
     */
    private static String appId,appKey,signWay;

    /**
     * Stored by setOnAttributeListener and also handed to both bridges there.
     */
    public static FTAttributionListener mFTAttributionListener;
    /**
     * Stored by setHttpCallback and also handed to both bridges there.
     */
    public static FTHttpCallBack callback;

    /**
     * Starts false and is set true at the end of every initialised onResume. Nothing in this class
     * resets it, so the lifecycle replay in onResume can run at most once per process.
     */
    public static boolean isLaunching = false;

    /**
     * Private so the only instance comes from getInstance.
     */
    private PELDEVOLogical(){
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static IFTDSdkApi getInstance() {
        if(mPeldeVoApiInstance == null) {
            mPeldeVoApiInstance = new PELDEVOLogical();
        }
        return mPeldeVoApiInstance;
    }

    public static String getUnitySDKVer() {
        return unitySDKVer;
    }
    public static String getUnityVer() {
        return unityVer;
    }
    /**
     * Must be set before the first initialised onResume; after that isLaunching is true and the
     * replay is skipped whatever this value is.
     */
    public static void setUnitySDKVer(String unitySDKVer) {
        PELDEVOLogical.unitySDKVer = unitySDKVer;
    }
    public static void setUnityVer(String unityVer) {
        PELDEVOLogical.unityVer = unityVer;
    }

    /**
     * 初始化
     * @param mActivity activity
     */
    public static synchronized void init(Activity mActivity,String appId, String appKey, String signWay) {
        // Keeps the Activity first so onResume can replay lifecycle callbacks on it. The nested
        // init call takes the same class lock again, because both overloads are static
        // synchronized.
        LogUtil.print("onResume ------- init mActivity");
        PELDEVOLogical.mActivity = mActivity;
        // 获得当前应用的全局 Application 对象
        init(mActivity.getApplication(), appId, appKey, signWay);
    }

    /**
     * 初始化
     * @param context Application
     */
    public static synchronized void init(Application context, String appId, String appKey, String signWay) {
        // The outer try covers the whole setup. If any step throws, the error is printed and
        // isInit keeps its previous value, so on a first init every event method keeps returning
        // early.
        LogUtil.print("onResume ------- init Application");
        try {
            appContext = context;
            // Reading from appContext means a null context throws here, before anything else is
            // set up.
            targetSdkVersion = appContext.getApplicationInfo().targetSdkVersion;
            // The null check means a second init does not replace the helper or its context.
            if(mSharedPreferencesHelper == null) {
                mSharedPreferencesHelper = new SharedPreferencesHelper(context);
            }

            // 首次初始化 获得时间修正
            FTDHttpAgency.timeDif = (long) mSharedPreferencesHelper.getSharedPreference("timeDif", 0L);
            LogUtil.i(TAG, "FTDHttpAgency.timeDif=" + FTDHttpAgency.timeDif);

            try {
                // Each bridge sits in its own try with an empty catch, so a failure in one does
                // not stop the other from being set up or stop init.
                mAdjustReflectUtil = AdjustReflectUtil.getInstance();
                mAdjustReflectUtil.Adjust_OnCreate();
            }catch (Exception e){}

            try {
                mAppflyerReflectUtil = AppflyerReflectUtil.getInstance();
                mAppflyerReflectUtil.appsFlyer_OnCreate();
            }catch (Exception e){}

            // The config is stored before isInit turns true, so any code that runs after init
            // already sees the new values.
            PELDEVOLogical.appId = appId;
            PELDEVOLogical.appKey = appKey;
            PELDEVOLogical.signWay = signWay;

            // Each call to init starts a new worker thread and replaces the handler; the previous
            // thread quits once its queue is done. The handler must exist before isInit becomes
            // true, because every public event method posts to it as soon as that flag is set.
            DataProcessThread oldDataProcessThread = mDataProcessThread;
            mDataProcessThread = new DataProcessThread("DataProcessThread");
            mDataProcessThread.start();
            mDataProcessHandler = new DataProcessHandler(mDataProcessThread.getLooper());
            if (oldDataProcessThread != null) {
                oldDataProcessThread.quitSafely();
            }
            isInit = true;

            // Queued on the new handler before init returns, so INIT_MSG is processed ahead of any
            // event that a caller posts after init.
            Message messageInit = Message.obtain();
            messageInit.what = DataProceeTag.INIT_MSG;
            mDataProcessHandler.sendMessage(messageInit);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Attribution is normalised first, so both the queued JSON and the bridges get a non-null
     * object. The "" + channel concatenation turns a null channel into the text "null" in the
     * queued payload, while the bridges still receive the raw channel.
     */
    @Override
    public void sendAttributeData(String channel, JSONObject attribution) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }
        if(attribution == null){
            attribution = new JSONObject();
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("channel", "" + channel);
            jsonObject.put("attribution", attribution);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The event is queued before the bridges are called, so the worker gets it even if a
        // bridge call throws. The bridge exceptions are swallowed below.
        Message message = Message.obtain();
        message.what = DataProceeTag.SENDAGENTATTRIBUTE_MSG;
        message.obj = jsonObject;
        mDataProcessHandler.sendMessage(message);

        try{
            if(mAdjustReflectUtil != null){
                mAdjustReflectUtil.sendAttributeData(channel, attribution);
            }
        }catch (Exception e){}

        try{
            if(mAppflyerReflectUtil != null){
                mAppflyerReflectUtil.sendAttributeData(channel, attribution);
            }
        }catch (Exception e){}

    }

    /**
     * The Map keys are lowercase ("intime", "outtime", "customparams") and the times are boxed as
     * Long. The worker has to read exactly these keys.
     */
    @Override
    public void logEventLogin(String channel, String name,
                              String way, long inTime, long outTime, Map<String, String> customParams) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }

        Map<String, Object> obj = new HashMap<>();
        obj.put("channel", channel);
        obj.put("name", name);
        obj.put("way", way);
        obj.put("intime", inTime);
        obj.put("outtime", outTime);
        // The caller's customParams map goes into the payload by reference, and may be null. The
        // worker thread reads that same map, so changing it after this call can change what gets
        // processed.
        obj.put("customparams", customParams);
        Message message = Message.obtain();
        message.what = DataProceeTag.LOGEVENT_LOGIN_MSG;
        message.obj = obj;
        mDataProcessHandler.sendMessage(message);

        // Each bridge gets the original arguments rather than the packed Map, and each call has
        // its own try, so one bridge failing does not stop the other.
        try{
            if(mAdjustReflectUtil != null){
                mAdjustReflectUtil.logEventLogin(channel, name, way, inTime, outTime, customParams);
            }
        }catch (Exception e){}

        try{
            if(mAppflyerReflectUtil != null){
                mAppflyerReflectUtil.logEventLogin(channel, name, way, inTime, outTime, customParams);
            }
        }catch (Exception e){}

    }

    /**
     * Same pattern as logEventLogin, but the payload carries only channel, name and customparams.
     */
    @Override
    public void logEventRegist(String channel, String name,
                               Map<String, String> customParams) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }

        Map<String, Object> obj = new HashMap<>();
        obj.put("channel", channel);
        obj.put("name", name);
        obj.put("customparams", customParams);
        Message message = Message.obtain();
        message.what = DataProceeTag.LOGEVENT_REGIST_MSG;
        message.obj = obj;
        mDataProcessHandler.sendMessage(message);


        try{
            if(mAdjustReflectUtil != null){
                mAdjustReflectUtil.logEventRegist(channel, name, customParams);
            }
        }catch (Exception e){}

        try{
            if(mAppflyerReflectUtil != null){
                mAppflyerReflectUtil.logEventRegist(channel, name, customParams);
            }
        }catch (Exception e){}

    }

    /**
     * Unlike the other lowercase keys here, "usdPrice" is camelCase. Both prices are ints and are
     * boxed as Integer in the payload.
     */
    @Override
    public void logEventPurchase(String channel, String itemId, String itemName,
                                 int usdPrice, int price, String currency, Map<String, String> customParams) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }

        Map<String, Object> obj = new HashMap<>();
        obj.put("channel", channel);
        obj.put("itemid", itemId);
        obj.put("itemname", itemName);
        obj.put("usdPrice", usdPrice);
        obj.put("price", price);
        obj.put("currency", currency);
        obj.put("customparams", customParams);
        Message message = Message.obtain();
        message.what = DataProceeTag.LOGEVENT_PURCHASE_MSG;
        message.obj = obj;
        mDataProcessHandler.sendMessage(message);

        try{
            if(mAdjustReflectUtil != null){
                mAdjustReflectUtil.logEventPurchase(channel, itemId, itemName, usdPrice, price, currency, customParams);
            }
        }catch (Exception e){}

        try{
            if(mAppflyerReflectUtil != null){
                mAppflyerReflectUtil.logEventPurchase(channel, itemId, itemName, usdPrice, price, currency, customParams);
            }
        }catch (Exception e){}

    }

    /**
     * The flag is stored under the camelCase key "isSuccess", the same key that trackEventLoading
     * and trackLevelDone use.
     */
    @Override
    public void logEventCompletedTutorial(boolean isSuccess, Map<String, String> customParams) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }

        Map<String, Object> obj = new HashMap<>();
        obj.put("isSuccess", isSuccess);
        obj.put("customparams", customParams);
        Message message = Message.obtain();
        message.what = DataProceeTag.LOGEVENT_TUTORIAL_MSG;
        message.obj = obj;
        mDataProcessHandler.sendMessage(message);

        try{
            if(mAdjustReflectUtil != null){
                mAdjustReflectUtil.logEventCompletedTutorial( isSuccess, customParams);
            }
        }catch (Exception e){}

        try{
            if(mAppflyerReflectUtil != null){
                mAppflyerReflectUtil.logEventCompletedTutorial( isSuccess, customParams);
            }
        }catch (Exception e){}

    }

    /**
     * The custom params go under "params" here, not the "customparams" key that the other events
     * use.
     */
    @Override
    public void logCustomEvent(String eventName, String eventId,
                               Map<String, String> customParams) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }

        Map<String, Object> obj = new HashMap<>();
        obj.put("eventName", eventName);
        obj.put("eventId", eventId);
        obj.put("params", customParams);
        Message message = Message.obtain();
        message.what = DataProceeTag.LOGEVENT_CUSTOM_MSG;
        message.obj = obj;
        mDataProcessHandler.sendMessage(message);

        try{
            if(mAdjustReflectUtil != null){
                mAdjustReflectUtil.logCustomEvent( eventName, eventId, customParams);
            }
        }catch (Exception e){}

        try{
            if(mAppflyerReflectUtil != null){
                mAppflyerReflectUtil.logCustomEvent( eventName, eventId, customParams);
            }
        }catch (Exception e){}

    }

    /**
     * The tags array is posted as Message.obj as-is, not wrapped in a Map.
     */
    @Override
    public void setTags(String... tags) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }
        // A null or empty vararg returns before anything is queued or forwarded. A single tag, for
        // example setTags("vip"), gives a one-element array and goes through.
        if(tags == null || tags.length < 1){
            return;
        }

        Message message = Message.obtain();
        message.what = DataProceeTag.SET_TAGS;
        message.obj = tags;
        mDataProcessHandler.sendMessage(message);

        try{
            if(mAdjustReflectUtil != null){
                mAdjustReflectUtil.setTags(tags);
            }
        }catch (Exception e){}

        try{
            if(mAppflyerReflectUtil != null){
                mAppflyerReflectUtil.setTags(tags);
            }
        }catch (Exception e){}

    }

    /**
     * Unlike the event methods, this one has no isInit check. It works directly on
     * mSharedPreferencesHelper, which init creates, so init must have run first.
     */
    @Override
    public void setOnlineTimeParams(Map<String, String> customParams) {
        // An empty or null map changes nothing. The String overload therefore becomes a no-op when
        // it falls back to an empty map.
        if(customParams == null || customParams.isEmpty()) {
            return;
        }
        //1、读出旧数据
        String oldParamsJson = (String) mSharedPreferencesHelper.getSharedPreference(SPONLINETIMEPARAMSNAME, "");
        LogUtil.print("oldParams =>" + oldParamsJson);

        Map<String, String> params = null;
        try{
            if(!TextUtils.isEmpty(oldParamsJson)) {
                // If the stored JSON cannot be parsed, the exception is printed and params stays
                // null. The old data is then dropped and only the new keys are saved.
                params = JSONUtil.json2Object(oldParamsJson, HashMap.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if(params == null) {
            params = new HashMap<>();
        }

        //2、更新老的数据
        params.putAll(customParams);
        JSONObject jsonObject = new JSONObject(params);
        LogUtil.print("newParams =>" + jsonObject.toString());

        //3、保存
        mSharedPreferencesHelper.put(SPONLINETIMEPARAMSNAME, jsonObject);
    }

    /**
     * Assigning through this still writes the shared static field. The same listener object is
     * then handed to each bridge.
     */
    @Override
    public void setOnAttributeListener(FTAttributionListener callback) {
        this.mFTAttributionListener = callback;

        try{
            if(mAdjustReflectUtil != null){
                mAdjustReflectUtil.setOnAttributeListener(callback);
            }
        }catch (Exception e){}

        try{
            if(mAppflyerReflectUtil != null){
                mAppflyerReflectUtil.setOnAttributeListener(callback);
            }
        }catch (Exception e){}

    }

    /**
     * Like setOnAttributeListener, this writes the static field and then passes the callback to
     * each bridge in its own try.
     */
    @Override
    public void setHttpCallback(FTHttpCallBack callback) {
        this.callback = callback;

        try{
            if(mAdjustReflectUtil != null){
                mAdjustReflectUtil.setHttpCallback(callback);
            }
        }catch (Exception e){}

        try{
            if(mAppflyerReflectUtil != null){
                mAppflyerReflectUtil.setHttpCallback(callback);
            }
        }catch (Exception e){}

    }

    /**
     * Instance-synchronized together with onPause, so resume and pause calls on the singleton run
     * one at a time.
     */
    @Override
    public synchronized void onResume(){
        LogUtil.print("onResume");
        LogUtil.print("onResume ---- isLaunching"+isLaunching);
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }

        // Replays the resume callbacks to the AppsFlyer lifecycle listener only when a Unity SDK
        // version has been set, an Activity was passed to init, and this is the first onResume
        // since isLaunching was last false. isLaunching is set after this block, so later resumes
        // skip it.
        if(!TextUtils.isEmpty(PELDEVOLogical.getUnitySDKVer()) && !isLaunching && mActivity != null){

            // A null result skips the replay entirely. A non-null result is cast to Object[], so
            // the call must return an array.
            Object objCollectActivityLifecycleCallbacks = ReflectionUtils.invokeMethod(appContext,"collectActivityLifecycleCallbacks",null,null);
            if(objCollectActivityLifecycleCallbacks != null) {
                final Object[] mActivityLifecycleCallbacks = (Object[])objCollectActivityLifecycleCallbacks;
                for (int iIndex = 0; iIndex < mActivityLifecycleCallbacks.length; iIndex++) {
                    final Object mActivityLifecycleCallback = mActivityLifecycleCallbacks[iIndex];
                    // The class-name match is case-sensitive on the lowercase text "appsflyer".
                    // Null entries in the array are skipped.
                    if(mActivityLifecycleCallback != null && mActivityLifecycleCallback.getClass().getName().contains("appsflyer")){
                        // Posted through runOnUiThread so the callbacks run on the main thread
                        // whatever thread called onResume. Started is delivered before resumed,
                        // the same order the framework uses.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((Application.ActivityLifecycleCallbacks)mActivityLifecycleCallback).onActivityStarted(mActivity);
                                ((Application.ActivityLifecycleCallbacks)mActivityLifecycleCallback).onActivityResumed(mActivity);
                            }
                        });
                    }
                }
            }
        }

        // Set even when the replay block was skipped, for example when no Unity SDK version was
        // set. This closes the replay for every later onResume.
        isLaunching = true;

        // The lifecycle message carries no payload. The worker only sees the tag.
        Message message = Message.obtain();
        message.what = DataProceeTag.LIFECYCLE_ONRESUME;
        mDataProcessHandler.sendMessage(message);


        try{
            if(mAdjustReflectUtil != null){
                mAdjustReflectUtil.onResume();
            }
        }catch (Exception e){}

        try{
            if(mAppflyerReflectUtil != null){
                mAppflyerReflectUtil.onResume();
            }
        }catch (Exception e){}

    }

    /**
     * Does not touch isLaunching, so a pause and a second resume never trigger the replay again.
     */
    @Override
    public synchronized void onPause(){
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }
        Message message = Message.obtain();
        message.what = DataProceeTag.LIFECYCLE_ONPAUSE;
        mDataProcessHandler.sendMessage(message);

        try{
            if(mAdjustReflectUtil != null){
                mAdjustReflectUtil.onPause();
            }
        }catch (Exception e){}

        try{
            if(mAppflyerReflectUtil != null){
                mAppflyerReflectUtil.onPause();
            }
        }catch (Exception e){}

    }

    /**
     * The keys copy the parameter names verbatim, such as "ad_app" and "ad_media_source".
     * adClickEvent builds an identical Map and differs only in its tag.
     */
    @Override
    public void adDisplayEvent(String ad_app, String ad_media_source, String ad_campaign,
                               String ad_channel, String ad, Map<String, String> customParams) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("ad_app", ad_app);
        map.put("ad_media_source", ad_media_source);
        map.put("ad_campaign", ad_campaign);
        map.put("ad_channel", ad_channel);
        map.put("ad", ad);
        map.put("customparams", customParams);

        Message message = Message.obtain();
        message.what = DataProceeTag.AD_DISPLAY;
        message.obj=map;
        mDataProcessHandler.sendMessage(message);


        try{
            if(mAdjustReflectUtil != null){
                mAdjustReflectUtil.adDisplayEvent(ad_app, ad_media_source, ad_campaign, ad_channel, ad, customParams);
            }
        }catch (Exception e){}

        try{
            if(mAppflyerReflectUtil != null){
                mAppflyerReflectUtil.adDisplayEvent(ad_app, ad_media_source, ad_campaign, ad_channel, ad, customParams);
            }
        }catch (Exception e){}

    }

    /**
     * Same payload shape as adDisplayEvent, queued under AD_CLICK instead.
     */
    @Override
    public void adClickEvent(String ad_app, String ad_media_source, String ad_campaign,
                             String ad_channel, String ad, Map<String, String> customParams) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("ad_app", ad_app);
        map.put("ad_media_source", ad_media_source);
        map.put("ad_campaign", ad_campaign);
        map.put("ad_channel", ad_channel);
        map.put("ad", ad);
        map.put("customparams", customParams);

        Message message = Message.obtain();
        message.what = DataProceeTag.AD_CLICK;
        message.obj=map;
        mDataProcessHandler.sendMessage(message);

        try{
            if(mAdjustReflectUtil != null){
                mAdjustReflectUtil.adClickEvent(ad_app, ad_media_source, ad_campaign, ad_channel, ad, customParams);
            }
        }catch (Exception e){}

        try{
            if(mAppflyerReflectUtil != null){
                mAppflyerReflectUtil.adClickEvent(ad_app, ad_media_source, ad_campaign, ad_channel, ad, customParams);
            }
        }catch (Exception e){}

    }

    /**
     * Queues the flag and the params under TRACKLOADING, then forwards to both bridges.
     */
    @Override
    public void trackEventLoading(boolean isSuccess, Map<String, String> customParams) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }

        Map<String, Object> obj = new HashMap<>();
        obj.put("isSuccess", isSuccess);
        obj.put("customparams", customParams);
        Message message = Message.obtain();
        message.what = DataProceeTag.TRACKLOADING;
        message.obj = obj;
        mDataProcessHandler.sendMessage(message);

        try{
            if(mAdjustReflectUtil != null){
                mAdjustReflectUtil.trackEventLoading(isSuccess, customParams);
            }
        }catch (Exception e){}

        try{
            if(mAppflyerReflectUtil != null){
                mAppflyerReflectUtil.trackEventLoading(isSuccess, customParams);
            }
        }catch (Exception e){}

    }

    /**
     * Times are boxed as Long under "intime" and "outtime", the same keys that logEventLogin uses.
     */
    @Override
    public void trackLevelIn(String level, String way, long inTime,
                             long outTime, Map<String, String> customParams) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }

        Map<String, Object> obj = new HashMap<>();
        obj.put("level", level);
        obj.put("way", way);
        obj.put("intime", inTime);
        obj.put("outtime", outTime);
        obj.put("customparams", customParams);
        Message message = Message.obtain();
        message.what = DataProceeTag.TRACKLEVELIN;
        message.obj = obj;
        mDataProcessHandler.sendMessage(message);

        try{
            if(mAdjustReflectUtil != null){
                mAdjustReflectUtil.trackLevelIn(level, way, inTime, outTime, customParams);
            }
        }catch (Exception e){}

        try{
            if(mAppflyerReflectUtil != null){
                mAppflyerReflectUtil.trackLevelIn(level, way, inTime, outTime, customParams);
            }
        }catch (Exception e){}

    }

    /**
     * The payload combines the camelCase "isSuccess" with the lowercase "level" and "customparams"
     * keys.
     */
    @Override
    public void trackLevelDone(boolean isSuccess, String level, Map<String, String> customParams) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }

        Map<String, Object> obj = new HashMap<>();
        obj.put("isSuccess", isSuccess);
        obj.put("level", level);
        obj.put("customparams", customParams);
        Message message = Message.obtain();
        message.what = DataProceeTag.TRACKLEVELDONE;
        message.obj = obj;
        mDataProcessHandler.sendMessage(message);

        try{
            if(mAdjustReflectUtil != null){
                mAdjustReflectUtil.trackLevelDone(isSuccess, level, customParams);
            }
        }catch (Exception e){}

        try{
            if(mAppflyerReflectUtil != null){
                mAppflyerReflectUtil.trackLevelDone(isSuccess, level, customParams);
            }
        }catch (Exception e){}

    }

    /**
     * Names are stored under lowercase keys such as "propname" and "coinname", and the counts are
     * boxed Integers.
     */
    @Override
    public void trackPropPurchase(String propid, String propName, int propNum, String coinid, String coinName, int costCoin, Map<String, String> customParams) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }

        Map<String, Object> obj = new HashMap<>();
        obj.put("propid", propid);
        obj.put("propname", propName);
        obj.put("propnum", propNum);
        obj.put("coinid", coinid);
        obj.put("coinname", coinName);
        obj.put("costcoin", costCoin);
        obj.put("customparams", customParams);
        Message message = Message.obtain();
        message.what = DataProceeTag.TRACKPROPPURCHASE;
        message.obj = obj;
        mDataProcessHandler.sendMessage(message);

        try{
            if(mAdjustReflectUtil != null){
                mAdjustReflectUtil.trackPropPurchase(propid, propName, propNum, coinid, coinName, costCoin, customParams);
            }
        }catch (Exception e){}

        try{
            if(mAppflyerReflectUtil != null){
                mAppflyerReflectUtil.trackPropPurchase(propid, propName, propNum, coinid, coinName, costCoin, customParams);
            }
        }catch (Exception e){}

    }

    /**
     * A subset of the trackPropPurchase payload: no coin fields.
     */
    @Override
    public void trackPropUse(String propid, String propName, int propNum, Map<String, String> customParams) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }

        Map<String, Object> obj = new HashMap<>();
        obj.put("propid", propid);
        obj.put("propname", propName);
        obj.put("propnum", propNum);
        obj.put("customparams", customParams);
        Message message = Message.obtain();
        message.what = DataProceeTag.TRACKPROPUSE;
        message.obj = obj;
        mDataProcessHandler.sendMessage(message);

        try{
            if(mAdjustReflectUtil != null){
                mAdjustReflectUtil.trackPropUse(propid, propName, propNum, customParams);
            }
        }catch (Exception e){}

        try{
            if(mAppflyerReflectUtil != null){
                mAppflyerReflectUtil.trackPropUse(propid, propName, propNum, customParams);
            }
        }catch (Exception e){}

    }

    /**
     * Returns null either before init or when the "device" entry cannot be read as a JSON object.
     */
    @Override
    public String getDeviceInfo() {
        String result = null;
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return null;
        }
        try {
            // Serialising and re-parsing turns whatever FTCommParams holds under "device" into
            // parsed JSON. getJSONObject then succeeds only if that entry serialises as a JSON
            // object, and throws JSONException otherwise.
            String device_str = new JSONObject(FTCommParams.getInstance().getParams()).toString();
            JSONObject param_obj = new JSONObject(device_str);
            result = param_obj.getJSONObject("device").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike the other Map overloads, this one has no isInit check. It forwards only to
     * AppflyerReflectUtil, and only while isSdkValid returns true; otherwise it does nothing and
     * the listener is never called.
     */
    @Override
    public void afValidateAndTrackInAppPurchase(String publicKey, String signature,
                                                String purchaseData, String price, String currency,
                                                Map<String, String> extraParams, AFPurchaseValidatorListener listener) {
        if(AppflyerReflectUtil.isSdkValid()) {
            AppflyerReflectUtil.getInstance().afValidateAndTrackInAppPurchase(
                    publicKey,
                    signature,
                    purchaseData,
                    price,
                    currency,
                    extraParams,
                    listener);
        }

    }

    /**
     * This String overload and those below map an empty string to an empty HashMap and parse
     * anything else as JSON. If parsing fails, the message is logged and the event is sent anyway
     * with empty params.
     */
    public void logEventLogin(String channel, String name, String way,
                              long inTime, long outTime, String customParams){
        try {
            if(TextUtils.isEmpty(customParams)){
                logEventLogin(channel, name, way, inTime, outTime, new HashMap<String, String>());
            }else{
                // json2Object gets the raw HashMap.class, so the declared String types of keys and
                // values are not checked against the parsed content.
                HashMap<String, String> params = JSONUtil.json2Object(customParams, HashMap.class);
                logEventLogin(channel, name, way, inTime, outTime, params);
            }
        }catch (Exception e){
            LogUtil.print("检查传参格式是否有误！\n" + e.getMessage());
            logEventLogin(channel, name, way, inTime, outTime, new HashMap<String, String>());
        }
    }

    /**
     * Delegates to the Map overload of logEventRegist, which checks isInit.
     */
    public void logEventRegist(String channel, String name,
                               String customParams) {
        try {
            if(TextUtils.isEmpty(customParams)){
                logEventRegist(channel, name, new HashMap<String, String>());
            }else{
                HashMap<String, String> params = JSONUtil.json2Object(customParams, HashMap.class);
                logEventRegist(channel, name, params);
            }
        }catch (Exception e){
            LogUtil.print("检查传参格式是否有误！\n" + e.getMessage());
            logEventRegist(channel, name, new HashMap<String, String>());
        }
    }

    /**
     * Json转Map
     **/
    public void logEventPurchase(String channel, String itemId, String itemName,
                                 int usdPrice, int price, String currency,
                                 String customParams) {
        try {
            if(TextUtils.isEmpty(customParams)){
                logEventPurchase(channel, itemId, itemName, usdPrice, price, currency, new HashMap<String, String>());
            }else{
                HashMap<String, String> params = JSONUtil.json2Object(customParams, HashMap.class);
                logEventPurchase(channel, itemId, itemName, usdPrice, price, currency, params);
            }
        }catch (Exception e){
            LogUtil.print("检查传参格式是否有误！\n" + e.getMessage());
            logEventPurchase(channel, itemId, itemName, usdPrice, price, currency, new HashMap<String, String>());
        }
    }

    /**
     * Json转Map
     **/
    public void logEventCompletedTutorial(boolean isSuccess, String customParams) {
        try {
            if(TextUtils.isEmpty(customParams)){
                logEventCompletedTutorial(isSuccess, new HashMap<String, String>());
            }else{
                HashMap<String, String> params = JSONUtil.json2Object(customParams, HashMap.class);
                logEventCompletedTutorial(isSuccess, params);
            }
        }catch (Exception e){
            LogUtil.print("检查传参格式是否有误！\n" + e.getMessage());
            logEventCompletedTutorial(isSuccess, new HashMap<String, String>());
        }
    }

    /**
     * Json转Map
     **/
    public void logCustomEvent(String eventName, String eventId, String customParams ) {
        try {
            if(TextUtils.isEmpty(customParams)){
                logCustomEvent(eventName, eventId, new HashMap<String, String>());
            }else{
                HashMap<String, String> params = JSONUtil.json2Object(customParams, HashMap.class);
                logCustomEvent(eventName, eventId, params);
            }
        }catch (Exception e){
            LogUtil.print("检查传参格式是否有误！\n" + e.getMessage());
            logCustomEvent(eventName, eventId, new HashMap<String, String>());
        }
    }

    /**
     * Json转Map
     **/
    public void setOnlineTimeParams(String customParams) {
        try {
            if (TextUtils.isEmpty(customParams)) {
                setOnlineTimeParams(new HashMap<String, String>());
            } else {
                HashMap<String, String> params = JSONUtil.json2Object(customParams, HashMap.class);
                setOnlineTimeParams(params);
            }
        } catch (Exception e) {
            LogUtil.print("检查传参格式是否有误！\n" + e.getMessage());
            setOnlineTimeParams(new HashMap<String, String>());
        }
    }

    /**
     * Unlike the other String overloads, bad JSON here only prints the stack trace and drops the
     * event. There is no retry with empty params.
     */
    public void adDisplayEvent(String ad_app, String ad_media_source, String ad_campaign,
                               String ad_channel, String ad, String customParams) {
        try{
            if (TextUtils.isEmpty(customParams)) {
                adDisplayEvent(ad_app, ad_media_source, ad_campaign, ad_channel, ad, new HashMap<String, String>());
            } else {
                HashMap<String, String> params = JSONUtil.json2Object(customParams, HashMap.class);
                adDisplayEvent(ad_app, ad_media_source, ad_campaign, ad_channel, ad, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as adDisplayEvent: a parse failure drops the click event.
     */
    public void adClickEvent(String ad_app, String ad_media_source, String ad_campaign,
                             String ad_channel, String ad, String customParams) {
        try{
            if (TextUtils.isEmpty(customParams)) {
                adClickEvent(ad_app, ad_media_source, ad_campaign, ad_channel, ad, new HashMap<String, String>());
            } else {
                HashMap<String, String> params = JSONUtil.json2Object(customParams, HashMap.class);
                adClickEvent(ad_app, ad_media_source, ad_campaign, ad_channel, ad, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This overload and the track overloads below check isInit before parsing, so before init the
     * JSON is never parsed. The Map overload repeats the check.
     */
    public void trackEventLoading(boolean isSuccess, String customParams) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }
        try {
            if(TextUtils.isEmpty(customParams)){
                trackEventLoading(isSuccess, new HashMap<String, String>());
            }else{
                HashMap<String, String> params = JSONUtil.json2Object(customParams, HashMap.class);
                trackEventLoading(isSuccess, params);
            }
        }catch (Exception e){
            LogUtil.print("检查传参格式是否有误！\n" + e.getMessage());
            trackEventLoading(isSuccess, new HashMap<String, String>());
        }
    }

    /**
     * Falls back to an empty map on bad JSON, so the level-in event is still queued with its
     * times.
     */
    public void trackLevelIn(String level, String way, long inTime, long outTime, String customParams) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }
        try {
            if(TextUtils.isEmpty(customParams)){
                trackLevelIn(level, way, inTime, outTime, new HashMap<String, String>());
            }else{
                HashMap<String, String> params = JSONUtil.json2Object(customParams, HashMap.class);
                trackLevelIn(level, way, inTime, outTime, params);
            }
        }catch (Exception e){
            LogUtil.print("检查传参格式是否有误！\n" + e.getMessage());
            trackLevelIn(level, way, inTime, outTime, new HashMap<String, String>());
        }
    }

    /**
     * Parses the JSON and delegates; on failure it still records the level result with empty
     * params.
     */
    public void trackLevelDone(boolean isSuccess, String level, String customParams) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }
        try {
            if(TextUtils.isEmpty(customParams)){
                trackLevelDone(isSuccess, level, new HashMap<String, String>());
            }else{
                HashMap<String, String> params = JSONUtil.json2Object(customParams, HashMap.class);
                trackLevelDone(isSuccess, level, params);
            }
        }catch (Exception e){
            LogUtil.print("检查传参格式是否有误！\n" + e.getMessage());
            trackLevelDone(isSuccess, level, new HashMap<String, String>());
        }
    }

    /**
     * Coin and prop arguments pass through unchanged; only customParams is parsed.
     */
    public void trackPropPurchase(String propid, String propName, int propNum, String coinid,
                                  String coinName, int costCoin, String customParams) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }
        try {
            if(TextUtils.isEmpty(customParams)){
                trackPropPurchase(propid, propName, propNum, coinid, coinName, costCoin, new HashMap<String, String>());
            }else{
                HashMap<String, String> params = JSONUtil.json2Object(customParams, HashMap.class);
                trackPropPurchase(propid, propName, propNum, coinid, coinName, costCoin, params);
            }
        }catch (Exception e){
            LogUtil.print("检查传参格式是否有误！\n" + e.getMessage());
            trackPropPurchase(propid, propName, propNum, coinid, coinName, costCoin, new HashMap<String, String>());
        }
    }

    /**
     * Same fallback rule: on bad JSON the prop-use event is still sent with an empty map.
     */
    public void trackPropUse(String propid, String propName, int propNum, String customParams) {
        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }
        try {
            if(TextUtils.isEmpty(customParams)){
                trackPropUse(propid, propName, propNum, new HashMap<String, String>());
            }else{
                HashMap<String, String> params = JSONUtil.json2Object(customParams, HashMap.class);
                trackPropUse(propid, propName, propNum, params);
            }
        }catch (Exception e){
            LogUtil.print("检查传参格式是否有误！\n" + e.getMessage());
            trackPropUse(propid, propName, propNum, new HashMap<String, String>());
        }
    }

    /**
     * Requires init, unlike the Map overload it delegates to. The isSdkValid result here is
     * discarded; the Map overload calls it again and uses that result to decide whether to
     * forward.
     */
    public void afValidateAndTrackInAppPurchase(String publicKey, String signature, String purchaseData, String price, String currency, String extraJsonParams, AFPurchaseValidatorListener listener) {
        AppflyerReflectUtil.isSdkValid();

        if (!isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }

        try {
            // An empty extra-params string becomes an empty map, and bad JSON also falls back to
            // one. The listener is passed through in both cases.
            if(TextUtils.isEmpty(extraJsonParams)){
                afValidateAndTrackInAppPurchase(publicKey, signature, purchaseData, price, currency, new HashMap<String, String>(), listener);
            }else{
                HashMap<String, String> params = JSONUtil.json2Object(extraJsonParams, HashMap.class);
                afValidateAndTrackInAppPurchase(publicKey, signature, purchaseData, price, currency, params, listener);
            }
        }catch (Exception e){
            LogUtil.print("检查传参格式是否有误！\n" + e.getMessage());
            afValidateAndTrackInAppPurchase(publicKey, signature, purchaseData, price, currency, new HashMap<String, String>(), listener);
        }
    }

    /**
     * Returns the sign way given to the last successful init, or null before any init.
     */
    public static String getSignWay() {
        return signWay;
    }

    /**
     * Returns the app id given to the last init, or null before any init.
     */
    public static String getAppId() {
        return appId;
    }

    /**
     * Returns the app key given to the last init, or null before any init.
     */
    public static String getAppKey() {
        return appKey;
    }

}
