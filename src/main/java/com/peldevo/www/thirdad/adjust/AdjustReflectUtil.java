/*
 * Implements the IFTDSdkApi reporting interface on top of the Adjust SDK without a compile-time
 * dependency: every SDK class and method is looked up by name and called through reflection.
 * getInstance loads the SDK classes and reads the app token and debug flag from AdEventConfig, and
 * it returns null when the core classes or the token are missing. Because the static Class fields
 * are set only there, getInstance has to run before any other method. Adjust_OnCreate then builds
 * the SDK config, installs the attribution proxy and starts the SDK. Login, registration and
 * purchase calls become tracked events under configured tokens, resume and pause are forwarded,
 * and the other interface methods do nothing.
 */
package com.peldevo.www.thirdad.adjust;

import android.content.Context;
import android.text.TextUtils;

import com.peldevo.www.api.AFPurchaseValidatorListener;
import com.peldevo.www.api.FTAttributionListener;
import com.peldevo.www.api.IFTDSdkApi;
import com.peldevo.www.http.base.FTHttpCallBack;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.model.AdEventConfig;
import com.peldevo.www.thirdad.FTAttributionChangedHandler;
import com.peldevo.www.utils.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class AdjustReflectUtil implements IFTDSdkApi {
    /**
     * Set by getInstance and reset to null when the SDK classes or the token are missing, so a
     * later call tries the whole load again.
     */
    private static AdjustReflectUtil instance;

    /**
     * Loaded by name in getInstance and shared by every instance method; they stay null when the
     * SDK is not on the classpath.
     */
    private static Class Class_adjust;
    private static Class Class_AdjustConfig;
    private static Class Class_AdjustEvent;
    private static Class Class_LogLevel;
    private static Class Class_OnAttributionChangedListener;

    private static String appToken;
    private static boolean isDebug;

    /**
     * Option keys that Adjust_trackEvent copies into an event as callback parameters; other option
     * keys are not forwarded.
     */
    public static final String KEY_UID = "uid";
    public static final String KEY_BI_DEVICE_ID = "bi_device_id";
    public static final String KEY_GPS_ADID = "bi_gps_adid";

    private AdjustReflectUtil() {}

    /**
     * An exception in the try stops the remaining assignments, so some fields can be set while
     * others stay null. The check below discards the instance unless the three core classes and a
     * non-empty token are all present. Class_LogLevel and the listener class are not part of that
     * check.
     */
    public static synchronized AdjustReflectUtil getInstance() {
        if (instance == null) {
            try {
                instance = new AdjustReflectUtil();
                appToken = AdEventConfig.getInstance(PELDEVOLogical.appContext).getAdjust().getAppToken();
                isDebug = AdEventConfig.getInstance(PELDEVOLogical.appContext).getAdjust().isDebug();
                Class_adjust = Class.forName("com.adjust.sdk.Adjust");
                Class_AdjustConfig = Class.forName("com.adjust.sdk.AdjustConfig");
                Class_AdjustEvent = Class.forName("com.adjust.sdk.AdjustEvent");
                Class_LogLevel = Class.forName("com.adjust.sdk.LogLevel");
                Class_OnAttributionChangedListener = Class.forName("com.adjust.sdk.OnAttributionChangedListener");

            } catch (Exception e) {
                LogUtil.print("无Adjust模块");
            }

        }
        if (Class_adjust == null
                || Class_AdjustConfig == null
                || Class_AdjustEvent == null
                || TextUtils.isEmpty(appToken)){
            LogUtil.print("PeldeVo 无Adjust模块");
            // Clearing instance makes this call return null and makes the next call retry loading
            // from the start.
            instance = null;
        }
        return instance;
    }

    /**
     * Creates the config from the app context, the app token and an environment constant. It then
     * raises the log level when debugging, attaches the attribution proxy and passes the config to
     * the static onCreate. Any of the caught reflection failures is printed and leaves the SDK not
     * started.
     */
    public void Adjust_OnCreate(){
        try {
            Constructor configConstructor = Class_AdjustConfig.getConstructor(Context.class, String.class, String.class);

            //调平台沙盒环境
            final String environment = (isDebug ? "ENVIRONMENT_SANDBOX" : "ENVIRONMENT_PRODUCTION");
            // The environment value is read from a public static field chosen by name from
            // isDebug. Field.get ignores its receiver for static fields, so passing the class
            // object works.
            Field field_env = Class_AdjustConfig.getField(environment);
            Object obj_env = field_env.get(Class_AdjustConfig);
            final String environment_str = obj_env.toString();

            Method onCreate = Class_adjust.getMethod("onCreate", new Class[]{Class_AdjustConfig});
            Method setOnAttributionChangedListener = Class_AdjustConfig.getMethod(
                    "setOnAttributionChangedListener", new Class[]{Class_OnAttributionChangedListener});

            Object config = configConstructor.newInstance(PELDEVOLogical.appContext, appToken, environment_str);

            if (isDebug) {
                Method setLogLevel = Class_AdjustConfig.getMethod("setLogLevel", new Class[]{Class_LogLevel});
                // VERBOSE is resolved as an enum constant by name; this runs only when the
                // configured debug flag is set.
                Enum verbose = Enum.valueOf(Class_LogLevel, "VERBOSE");
                setLogLevel.invoke(config, verbose);
            }

            //设置归因监听代理
            setOnAttributionChangedListener(config, setOnAttributionChangedListener, Class_OnAttributionChangedListener);

            // The listener is attached before this call, so the config already carries it when the
            // SDK starts; the null receiver is used because onCreate is static.
            onCreate.invoke(null, config);

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates an event for the token, attaches revenue and selected callback parameters from
     * options, then calls the static trackEvent. An empty token skips tracking entirely. Only
     * amount, currency and the three KEY_ constants are read from options, so the fixed fields put
     * by logEventLogin and logEventRegist never reach the event.
     */
    private void Adjust_trackEvent(String eventToken, TreeMap<String, String> options) {
        LogUtil.print("Adjust_trackEvent开始");
        if (TextUtils.isEmpty(eventToken)) {
            return;
        }

        try {
            Object o = Class_AdjustEvent.getConstructor(String.class).newInstance(eventToken);
            if (options != null && !options.isEmpty()) {

                // Revenue is set only when amount and currency are both present and non-empty.
                if (options.containsKey("amount") && options.containsKey("currency")
                        && !TextUtils.isEmpty(options.get("amount"))
                        && !TextUtils.isEmpty(options.get("currency"))) {
                    try {
                        Float revenueScale = AdEventConfig.getInstance(PELDEVOLogical.appContext).getAdjust().getPriceRatio();
                        // amount is treated as hundredths and scaled by the configured price
                        // ratio. For example, amount 499 with ratio 1.0 gives 1.0 * 499 / 100.0 =
                        // 4.99. A non-numeric amount or a null ratio throws inside this try, and
                        // the event is then tracked without revenue.
                        Double amountD = revenueScale * Double.parseDouble(options.get("amount")) / 100.0;
                        eventSetRevenue(o, amountD, options.get("currency"));
                    } catch (Exception e) {
                        LogUtil.print("adjust上报支付数据错误");
                        e.printStackTrace();
                    }
                }

                // Each callback parameter has its own try, so one failure stops neither the others
                // nor the tracking call.
                if (options.containsKey(KEY_GPS_ADID)) {
                    try {
                        eventAddCallbackParameter(o, KEY_GPS_ADID, options.get(KEY_GPS_ADID));
                    } catch (Exception e) {
                        LogUtil.print("adjust上报支付callback数据错误");
                        e.printStackTrace();
                    }
                }

                if (options.containsKey(KEY_BI_DEVICE_ID)) {
                    try {
                        eventAddCallbackParameter(o, KEY_BI_DEVICE_ID, options.get(KEY_BI_DEVICE_ID));
                    } catch (Exception e) {
                        LogUtil.print("adjust上报支付callback数据错误");
                        e.printStackTrace();
                    }
                }

                if (options.containsKey(KEY_UID)) {
                    try {
                        eventAddCallbackParameter(o, KEY_UID, options.get(KEY_UID));
                    } catch (Exception e) {
                        LogUtil.print("adjust上报支付callback数据错误");
                        e.printStackTrace();
                    }
                }

            }

            // Reached even when revenue or callback parameters failed to attach, so the event is
            // tracked with whatever was set.
            Method m = Class_adjust.getMethod("trackEvent", new Class[]{Class_AdjustEvent});

            m.invoke(null, o);

        } catch (NoSuchMethodException e) {
            LogUtil.print("adjust上报数据错误");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            LogUtil.print("adjust上报数据错误");
            e.printStackTrace();
        } catch (InstantiationException e) {
            LogUtil.print("adjust上报数据错误");
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            LogUtil.print("adjust上报数据错误");
            e.printStackTrace();
        }
    }

    /**
     * Looks up setRevenue(double, String) on the event class; Method.invoke unboxes the Double
     * argument.
     */
    private void eventSetRevenue(Object o, Double itemPrice, String currency) {

        try {
            Method setRevenue = Class_AdjustEvent.getMethod("setRevenue", new Class[]{double.class, String.class});

            setRevenue.invoke(o, itemPrice, currency);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one key and value through the event's addCallbackParameter and logs the pair on
     * success.
     */
    private void eventAddCallbackParameter(Object o, String key, String value) {

        try {
            Method m = Class_AdjustEvent.getMethod("addCallbackParameter", new Class[]{String.class, String.class});
            m.invoke(o, key, value);
            LogUtil.print("eventAddCallbackParameter:" + key + " = " + value);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logEventLogin(String channel, String name, String way, long inTime, long outTime, Map<String, String> params) {
        // A null params map is treated as empty. putAll runs last, so caller entries with the same
        // keys override the fixed ones.
        Map<String, String> map = (params != null) ? params : new HashMap();
        TreeMap<String, String> parameters = new TreeMap();
        parameters.put("channel", channel);
        parameters.put("name", name);

        parameters.put("way", way);
        parameters.put("intime", inTime + "");
        parameters.put("outtime", outTime + "");

        parameters.putAll(map);

        // Sent under the login event token read from the Adjust section of AdEventConfig.
        Adjust_trackEvent(AdEventConfig.getInstance(PELDEVOLogical.appContext).getAdjust().getLoginToken(), parameters);
    }

    @Override
    public void logEventRegist(String channel, String name, Map<String, String> params) {

        Map<String, String> map = (params != null) ? params : new HashMap();
        TreeMap<String, String> parameters = new TreeMap();
        parameters.put("channel", channel);
        parameters.put("name", name);
        parameters.putAll(map);

        // Uses the registration token; as with login, only the KEY_ entries from params end up on
        // the event.
        Adjust_trackEvent(AdEventConfig.getInstance(PELDEVOLogical.appContext).getAdjust().getRegistToken(), parameters);
    }

    /**
     * trackEventLoading and the level and prop methods that follow have no Adjust mapping and do
     * nothing.
     */
    @Override
    public void trackEventLoading(boolean isSuccess, Map<String, String> params) {

    }

    @Override
    public void trackLevelIn(String level, String way, long inTime, long outTime, Map<String, String> params) {

    }

    @Override
    public void trackLevelDone(boolean isSuccess, String level, Map<String, String> params) {

    }

    @Override
    public void trackPropPurchase(String propid, String propName, final int propNum, String coinid, String coinName, int costCoin, Map<String, String> params) {

    }

    @Override
    public void trackPropUse(String propid, String propName, int propNum, Map<String, String> params) {

    }

    /**
     * Only usdPrice is sent, with the currency fixed to USD. Adjust_trackEvent divides it by 100
     * and applies the price ratio, so 499 becomes 4.99 at ratio 1.0.
     */
    @Override
    public void logEventPurchase(String channel, String itemId, String itemName, int usdPrice, int price, final String currency, Map<String, String> ext) {

        TreeMap<String, String> parameters = new TreeMap();
            parameters.put("amount", usdPrice + "");
            parameters.put("currency", "USD");

        Adjust_trackEvent(AdEventConfig.getInstance(PELDEVOLogical.appContext).getAdjust().getRevenueToken(), parameters);
    }

    @Override
    public void logEventCompletedTutorial(boolean isSuccess, Map<String, String> params) {

    }

    @Override
    public void logCustomEvent(String eventName, String eventId, Map<String, String> params) {

    }

    /**
     * Calls the static no-argument onResume through Class_adjust, which is set only by
     * getInstance.
     */
    @Override
    public void onResume(){
        try {
            LogUtil.print("adjust onResume");
            Method m = Class_adjust.getMethod("onResume");
            m.invoke(null);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to the static onPause in the same way onResume does.
     */
    @Override
    public void onPause() {
        try {
            LogUtil.print("adjust onPause");
            Method m = Class_adjust.getMethod("onPause");
            m.invoke(null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null: no device info is provided through this class, and the setters that follow do
     * nothing.
     */
    @Override
    public String getDeviceInfo() {
        return null;
    }

    @Override
    public void setTags(String... tags) {

    }

    @Override
    public void setHttpCallback(FTHttpCallBack httpCallBack) {

    }

    @Override
    public void setOnlineTimeParams(Map<String, String> params) {

    }

    /**
     * Does nothing; attribution from this SDK is reported by the FTAttributionChangedHandler proxy
     * installed in Adjust_OnCreate.
     */
    @Override
    public void sendAttributeData(String channel, JSONObject attribution) {
        return;
    }

    /**
     * Registers a new FTAttributionChangedHandler proxy of the SDK listener interface on the
     * config. Its onAttributionChanged calls are then reported under the ADJUST channel.
     */
    private <T> void setOnAttributionChangedListener(Object o, Method m2, Class<T> cls)
            throws InvocationTargetException, IllegalAccessException {
        m2.invoke(o, FTAttributionChangedHandler.getInstance(cls));
    }

    /**
     * Ignored here; the proxy reads PELDEVOLogical.mFTAttributionListener directly.
     */
    @Override
    public void setOnAttributeListener(FTAttributionListener ftAttributionListener) {
        return;
    }

    /**
     * Purchase validation and the ad display and click events below have no Adjust mapping and
     * return at once.
     */
    @Override
    public void afValidateAndTrackInAppPurchase(String publicKey, String signature, String purchaseData,
                                                String price, String currency, Map<String, String> extraParams,
                                                AFPurchaseValidatorListener listener) {
        return;
    }

    @Override
    public void adDisplayEvent(String ad_app, String ad_media_source, String ad_campaign, String ad_channel, String ad, Map<String, String> ext) {
        return;
    }

    @Override
    public void adClickEvent(String ad_app, String ad_media_source, String ad_campaign, String ad_channel, String ad, Map<String, String> ext) {
        return;
    }
}
