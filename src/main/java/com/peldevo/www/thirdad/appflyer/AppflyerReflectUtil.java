/*
 * Drives the AppsFlyer SDK entirely through reflection, so this code can run whether or not that
 * library is on the classpath. getInstance loads the SDK classes, caches Method handles and the
 * SDK singleton in static fields, and applies the dev key and debug flag from AdEventConfig. It
 * returns null when any of that is unavailable. appsFlyer_OnCreate initializes the SDK and starts
 * tracking, and the event methods then use the same cached handles. They read event and parameter
 * names from the SDK's constant classes and pass maps to trackEvent, while purchase validation
 * routes the SDK's callbacks to the caller's listener through a dynamic proxy.
 */
package com.peldevo.www.thirdad.appflyer;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.peldevo.www.api.AFPurchaseValidatorListener;
import com.peldevo.www.api.FTAttributionListener;
import com.peldevo.www.api.IFTDSdkApi;
import com.peldevo.www.http.base.FTHttpCallBack;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.model.AdEventConfig;
import com.peldevo.www.thirdad.FTAttributionChangedHandler;
import com.peldevo.www.utils.ClazzUtils;
import com.peldevo.www.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class AppflyerReflectUtil implements IFTDSdkApi {

    /**
     * Read from the appsflyer section of AdEventConfig when the instance is first built. An empty
     * key makes getInstance return null.
     */
    private static String AF_DEV_KEY;

    private static AppflyerReflectUtil instance;

    /**
     * Looked up by name in getInstance. They stay null if the library is absent, and every
     * reflective call below depends on them.
     */
    private static Class class_AppsFlyerLib;
    private static Class class_AppsFlyerConversionListener;
    private static Class class_AFInAppEventType;
    private static Class class_AFInAppEventParameterName;

    /**
     * Cached handles on the SDK class, resolved once so that the event methods need no further
     * lookups.
     */
    private static Method init;
    private static Method startTracking;
    private static Method trackEvent;
    /**
     * The SDK's own singleton, which receives every cached Method.invoke call.
     */
    private static Object obj_AppsFlyerLib;


    /**
     * Instances come only from getInstance.
     */
    private AppflyerReflectUtil() {

    }

    public static synchronized AppflyerReflectUtil getInstance() {

        if (instance == null) {
            try {
                // Config is read first. Any exception from here on, such as a missing class, a
                // missing method or a null config section, lands in the catch below and leaves the
                // remaining fields unset.
                AF_DEV_KEY = AdEventConfig.getInstance(PELDEVOLogical.appContext)
                        .getAppsflyer().getAfDevkey();

                class_AppsFlyerConversionListener = Class.forName("com.appsflyer.AppsFlyerConversionListener");
                class_AppsFlyerLib = Class.forName("com.appsflyer.AppsFlyerLib");
                class_AFInAppEventType = Class.forName("com.appsflyer.AFInAppEventType");
                class_AFInAppEventParameterName = Class.forName("com.appsflyer.AFInAppEventParameterName");

                // The signatures must match the SDK exactly. A mismatch throws
                // NoSuchMethodException, which the catch below treats like a missing module.
                Method getInstance = class_AppsFlyerLib.getMethod("getInstance");
                Method setDebugLog = class_AppsFlyerLib.getMethod("setDebugLog",boolean.class);
                init = class_AppsFlyerLib.getMethod("init",String.class,class_AppsFlyerConversionListener,Context.class);
                startTracking = class_AppsFlyerLib.getMethod("startTracking",Application.class);
                trackEvent = class_AppsFlyerLib.getMethod("trackEvent",Context.class,String.class,Map.class);

                // Null receiver because getInstance is static on the SDK class.
                obj_AppsFlyerLib = getInstance.invoke(null);
                // The debug flag from config is applied before init is ever called.
                setDebugLog.invoke(obj_AppsFlyerLib, AdEventConfig.getInstance(PELDEVOLogical.appContext).
                        getAppsflyer().isDebug());

                LogUtil.print("appsflyer test modle : "+ AdEventConfig.getInstance(PELDEVOLogical.appContext)
                        .getAppsflyer().isDebug());

                if(TextUtils.isEmpty(AF_DEV_KEY)){
                    LogUtil.print("AF_DEV_KEY==null");
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.print("无AppsFlyer模块");
            }
            // The instance is created even after a failure above. The check below decides whether
            // it is kept.
            instance = new AppflyerReflectUtil();
        }
        // A failed load is discarded rather than cached. Since instance is set back to null, every
        // later call runs the whole lookup again and again returns null. For example, with the
        // library present but an empty afDevkey, each call returns null.
        if (obj_AppsFlyerLib == null || init == null || TextUtils.isEmpty(AF_DEV_KEY)) {
            LogUtil.print("PeldeVo 无AppsFlyer模块");
            instance = null;
        }
        return instance;
    }





    /**
     * apps flyer onCreate 方法反射
     */
    public void appsFlyer_OnCreate() {
        // Callers must use an instance returned non-null by getInstance. init and startTracking
        // are static and unset otherwise, so invoke would throw NullPointerException.
        LogUtil.print("Appsflyer_appsFlyer_OnCreate");

        try {
            // The conversion listener is built for the SDK's listener interface class. init must
            // come before startTracking, which begins sending data with that key.
            init.invoke(obj_AppsFlyerLib,AF_DEV_KEY,FTAttributionChangedHandler
                            .getInstance(class_AppsFlyerConversionListener),PELDEVOLogical.appContext);
            startTracking.invoke(obj_AppsFlyerLib,PELDEVOLogical.appContext);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录上报
     * @param channel 登录渠道
     */
    @Override
    public void logEventLogin(String channel, String name, String way, long inTime,
                                long outTime, Map<String, String> userCustomParams) {
        String event_name;

        LogUtil.print("Appsflyer_logEventLogin");
        try {
            // The event name comes from the SDK's static LOGIN constant. The argument to get is
            // ignored for static fields.
            event_name = class_AFInAppEventType.getField("LOGIN")
                    .get(class_AFInAppEventType).toString();

            // name, way, inTime and outTime are not put in the event. Only channel and the custom
            // params are sent.
            if (userCustomParams == null) {
                userCustomParams = new HashMap<>();
            }

            // "channel" is put first, so a "channel" key in userCustomParams overwrites the
            // channel. TreeMap keeps the keys sorted and rejects null keys.
            Map<String, String> treeMap = new TreeMap<>();
            treeMap.put("channel", channel);

            treeMap.putAll(userCustomParams);
            trackEvent.invoke(obj_AppsFlyerLib,PELDEVOLogical.appContext,event_name,treeMap);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
    /**
     * 注册上报
     * @param channel 注册渠道
     */
    @Override
    public void logEventRegist(String channel, String name, Map<String, String> extInfo) {
        String event_name;

        LogUtil.print("Appsflyer_logEventRegist");
        try {
            // A literal name is used here instead of an SDK constant, so no NoSuchFieldException
            // can arise.
            event_name = "regist";

            // Unlike login, an extInfo "channel" key wins over the channel argument, because
            // putAll runs after the put.
            if (extInfo == null) {
                extInfo = new HashMap<>();
            }

            Map<String, String> treeMap = new TreeMap<>();
            treeMap.put("channel", channel);
            // A "channel" entry in extInfo replaces channel.
            treeMap.putAll(extInfo);
            trackEvent.invoke(obj_AppsFlyerLib, PELDEVOLogical.appContext,event_name,treeMap);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
    /**
     * 充值上报
     * @param channel 充值渠道
     * @param itemId 购买商品ID
     * @param itemName 商品名称
     * @param usdPrice 收入额
     * @param price 价格
     * @param currency 货币
     * @param params 扩展信息,可留空
     */
    @Override
    public void logEventPurchase(String channel, String itemId, String itemName, int usdPrice, int price,
                                 String currency, Map<String, String> params) {
        String event_name;
        String event_revenue;
        String event_content_type;
        String event_content_id;
        String event_currency_dollars;
        LogUtil.print("Appsflyer_logEventPurchase");
        try {
            // Each name is read from an SDK constant. A missing field aborts the event through
            // NoSuchFieldException, and nothing is sent.
            event_name = class_AFInAppEventType.getField("PURCHASE")
                    .get(class_AFInAppEventType).toString();
            event_revenue = class_AFInAppEventParameterName.getField("REVENUE")
                    .get(class_AFInAppEventParameterName).toString();
            event_content_type = class_AFInAppEventParameterName.getField("CONTENT_TYPE")
                    .get(class_AFInAppEventParameterName).toString();
            event_content_id = class_AFInAppEventParameterName.getField("CONTENT_ID")
                    .get(class_AFInAppEventParameterName).toString();
            event_currency_dollars = class_AFInAppEventParameterName.getField("CURRENCY")
                    .get(class_AFInAppEventParameterName).toString();

            // A non-null params map from the caller is changed in place. Here "channel" is put
            // last, so it overwrites any caller value under that key.
            if (params == null) {
                params = new HashMap<>();
            }
            params.put("channel", channel);

            // Values are mixed types: the revenue is a Double and the custom params are a nested
            // map.
            Map<String, Object> eventValue = new HashMap<>();

            // The ratio comes from config on every call, so a config change takes effect for the
            // next purchase.
            Float priceRatio = AdEventConfig.getInstance(PELDEVOLogical.appContext)
                    .getAppsflyer().getPriceRatio();

            // usdPrice is in hundredths scaled by the configured ratio. For example, 499 with
            // a ratio of 1.0 gives 4.99. The currency is always sent as USD whatever the ratio
            // converts from. A null ratio throws a NullPointerException here, and that exception
            // is not caught by this method.
            double afRevenuePriceDollars = (float)usdPrice * priceRatio.floatValue()/100.0;

            LogUtil.print("getPriceRatio="+priceRatio);
            LogUtil.print("afPrice="+afRevenuePriceDollars);

            eventValue.put(event_revenue, afRevenuePriceDollars);
            eventValue.put(event_content_type, channel);
            eventValue.put(event_content_id, itemId);
            eventValue.put(event_currency_dollars, "USD");
            // The caller's params go as one nested map under "customs" rather than as top-level
            // parameters.
            eventValue.put("customs", params);
            trackEvent.invoke(obj_AppsFlyerLib,PELDEVOLogical.appContext,event_name,eventValue);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Validation failures that happen before the SDK takes over are reported to the listener with
     * the exception text. Results that come from the SDK itself arrive through the proxy.
     */
    @Override
    public void afValidateAndTrackInAppPurchase(String publicKey, String signature, String purchaseData,
        String price, String currency, Map<String, String> extraParams, AFPurchaseValidatorListener listener) {
        try {
            // Loaded on each call, and absent from getInstance, so an SDK without validation
            // support fails only here, with ClassNotFoundException.
            Class afInAppPurchaseValidatorListener = Class.forName("com.appsflyer.AppsFlyerInAppPurchaseValidatorListener");
            Method registerValidatorListener = class_AppsFlyerLib.getMethod("registerValidatorListener",
                    Context.class, afInAppPurchaseValidatorListener);

            // The listener proxy is registered before validation starts, so the SDK already has a
            // target when it reports the result. Each call registers a fresh proxy for the given
            // listener.
            registerValidatorListener.invoke(obj_AppsFlyerLib, PELDEVOLogical.appContext,
                    AFPurchaseValidatorListenerHandler.getInstance(afInAppPurchaseValidatorListener,listener));

            // Resolved per call with the exact SDK parameter list: context, five strings and a
            // map.
            Method validateAndTrackInAppPurchase = class_AppsFlyerLib.getMethod("validateAndTrackInAppPurchase",
                    Context.class, String.class,String.class,String.class,String.class,String.class, Map.class);

            // extraParams is passed through as given, and may be null.
            validateAndTrackInAppPurchase.invoke(obj_AppsFlyerLib,
                    PELDEVOLogical.appContext, publicKey, signature, purchaseData, price, currency, extraParams);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            listener.onValidateInAppFailure(e.toString());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            listener.onValidateInAppFailure(e.toString());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            listener.onValidateInAppFailure(e.toString());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            listener.onValidateInAppFailure(e.toString());
        }
    }



    /**
     * The remaining interface methods have no AppsFlyer counterpart here and do nothing.
     */
    @Override
    public void logEventCompletedTutorial(boolean isSuccess, Map<String, String> params) {

    }

    @Override
    public void trackLevelDone(boolean isSuccess, String level, Map<String, String> params) {

    }

    @Override
    public void trackEventLoading(boolean isSuccess, Map<String, String> params) {

    }

    @Override
    public void trackPropPurchase(String propid, String propName, int propNum, String coinid, String coinName, int costCoin, Map<String, String> userCustomParams) {

    }

    @Override
    public void trackPropUse(String propid, String propName, int propNum, Map<String, String> userCustomParams) {

    }

    @Override
    public void trackLevelIn(String level, String way, long inTime, long outTime, Map<String, String> userCustomParams) {

    }

    @Override
    public void logCustomEvent(String eventName, String eventId, Map<String, String> userCustomParams) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void setOnAttributeListener(FTAttributionListener attributionListener) {

    }

    @Override
    public void setHttpCallback(FTHttpCallBack httpCallBack) {

    }

    @Override
    public void setTags(String... tags) {

    }

    /**
     * No device info is provided, so callers get null.
     */
    @Override
    public String getDeviceInfo() {
        return null;
    }

    @Override
    public void sendAttributeData(String channel, JSONObject attribution) {

    }

    @Override
    public void setOnlineTimeParams(Map<String, String> onlineTimeParams) {

    }

    @Override
    public void adDisplayEvent(String ad_app, String ad_media_source, String ad_campaign, String ad_channel, String ad, Map<String, String> userCustomParams) {

    }

    @Override
    public void adClickEvent(String ad_app, String ad_media_source, String ad_campaign, String ad_channel, String ad, Map<String, String> userCustomParams) {

    }


    /**
     * Only checks whether the SDK class can be found, through ClazzUtils. Unlike getInstance, it
     * ignores config and the dev key, so it may return true while getInstance returns null.
     */
    public static boolean isSdkValid(){
        return ClazzUtils.classIsValid("com.appsflyer.AppsFlyerLib");
    }
}
