/*
 * Builds dynamic proxies for attribution listener interfaces and turns their callbacks into one
 * JSON report. getInstance makes a proxy of the given interface whose calls all go to invoke.
 * invoke recognises two callback names and converts the first argument to JSON, either by reading
 * an object's declared fields or by wrapping a Map. It then tags the result with a channel and the
 * device id and posts it as a message to PELDEVOLogical.mDataProcessHandler. Finally it hands the
 * same JSON text to PELDEVOLogical.mFTAttributionListener when one is set.
 */
package com.peldevo.www.thirdad;

import android.os.Message;

import com.peldevo.www.logical.DataProceeTag;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.Util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FTAttributionChangedHandler implements InvocationHandler {
    private FTAttributionChangedHandler() {}


    /**
     * @param cls 需要被代理的class
     * @return cls类型的一个代理类
     */
    public static <T> T getInstance(Class<T> cls) {
        // The handler holds no state, so each proxy gets a fresh one. The unchecked cast holds
        // because the proxy implements only cls.
        return (T) Proxy.newProxyInstance(
                cls.getClassLoader(),
                new Class<?>[]{cls},      /* attribute listener class */
                new FTAttributionChangedHandler()
        );
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        LogUtil.i("FTAttributionHandler","proxy.getClass() : "+proxy.getClass().getSimpleName());
        LogUtil.i("FTAttributionHandler","method : "+method.getName());
        LogUtil.i("FTAttributionHandler","args : "+(args != null && args.length > 0 ? args[0] : null));

        // A call with no argument carries no attribution data, so nothing is reported.
        if (args == null || args.length < 1) {
            return null;
        }


        JSONObject paramsObj = new JSONObject();
        JSONObject params = null;

        FTAdChannel channel = null;

        if ("onAttributionChanged".equals(method.getName())) {
            //Adjust

            params = getAdjustAttrbution(args);
            channel = FTAdChannel.ADJUST;

        } else if ("onInstallConversionDataLoaded".equals(method.getName())) {
            //AppFlyer

            params = args[0] != null && args[0] instanceof Map ? new JSONObject((Map)args[0]) : null;
            channel = FTAdChannel.APPFLYER;

        } else {
            // Any other method name returns here, before channel is used, which keeps channel
            // non-null below.
            return null;
        }

        try {
            paramsObj.put("channel", channel.getValue());
            paramsObj.put("deviceid", Util.getUniquePsuedoID());
            paramsObj.put("attribution", params);

            Message message = Message.obtain();
            message.what = DataProceeTag.SENDAGENTATTRIBUTE_MSG;
            message.obj = paramsObj;
            PELDEVOLogical.mDataProcessHandler.sendMessage(message);
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when building or sending the message threw, in which case paramsObj may hold
        // only some of its keys.
        if (PELDEVOLogical.mFTAttributionListener != null) {
            PELDEVOLogical.mFTAttributionListener.onAttributionChanged(channel.getValue(), paramsObj.toString());
        }

        return null;
    }

    /**
     * Copies every field declared on the argument's own class, private ones included through
     * setAccessible, as string values keyed by field name; inherited fields are not read. A null
     * field becomes the text "null" through string concatenation. The two serialization fields are
     * skipped because they describe the class rather than the attribution, and a field that fails
     * to read is skipped too.
     */
    private JSONObject getAdjustAttrbution(Object[] args) {
        JSONObject params = new JSONObject();

        Field[] fields = args[0].getClass().getDeclaredFields();

        for (int i = 0 ; i < fields.length; i++) {
            try {
                fields[i].setAccessible(true);
                final String name = fields[i].getName();
                if ("serialPersistentFields".equals(name) || "serialVersionUID".equals(name)) continue;
                params.put(name, "" + fields[i].get(args[0]));
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return params;
    }

}
