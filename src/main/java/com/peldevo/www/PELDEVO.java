/*
 * Implements IFTDSdkApi as a dynamic proxy that forwards every call to the PELDEVOLogical
 * singleton, which the constructor stores as its one target. getApi builds the proxy and its
 * handler on first use and caches the proxy in a static field, so later calls return the same
 * object. invoke calls the same method reflectively on each non-null target, logs the target,
 * arguments, method name and result, and returns the last result. If no target is non-null, invoke
 * returns null.
 */
package com.peldevo.www;

import com.peldevo.www.api.IFTDSdkApi;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.utils.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class PELDEVO implements InvocationHandler {
    private static String TAG = "InvocationHandler";

    private static IFTDSdkApi mApi;
    /**
     * Holds one target, PELDEVOLogical's instance, taken once when the handler is built.
     */
    private Object[] objects = new Object[1];

    private PELDEVO(){
        objects[0] = PELDEVOLogical.getInstance();
    }

    public static IFTDSdkApi getApi(){
        if (mApi == null){
            PELDEVO mPeldevo = new PELDEVO();
            mApi = (IFTDSdkApi) Proxy.newProxyInstance(IFTDSdkApi.class.getClassLoader(), new Class[]{IFTDSdkApi.class}, mPeldevo);
        }
        return mApi;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result = null;
        for (Object obj:objects){
            if (obj != null) {
                // Exceptions thrown by the target reach the caller unwrapped.
                try {
                    result = method.invoke(obj, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                LogUtil.i(TAG, "obj=" + obj);
                LogUtil.i(TAG, "args=" + args);
                LogUtil.i(TAG, "method=" + method.getName());
                LogUtil.i(TAG, "return=" + result);
            }
        }
        return result;
    }
}
