package com.peldevo.www.thirdad.appflyer;

import com.peldevo.www.api.AFPurchaseValidatorListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Dynamic proxy bridge that lets a caller's listener receive callbacks from a listener interface
 * loaded by reflection, so this code compiles without the AppsFlyer classes.
 */
public class AFPurchaseValidatorListenerHandler implements InvocationHandler {

    private AFPurchaseValidatorListener listener;

    private AFPurchaseValidatorListenerHandler(){

    }

    private AFPurchaseValidatorListenerHandler(AFPurchaseValidatorListener listener){
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getInstance(Class<T> listenerClass, AFPurchaseValidatorListener listener){
        AFPurchaseValidatorListenerHandler handler = new AFPurchaseValidatorListenerHandler(listener);
        //得到类加载器
        ClassLoader loader = listenerClass.getClassLoader();

        return (T)Proxy.newProxyInstance(loader,new Class[]{listenerClass},handler);

    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        // equals, hashCode and toString answer for the proxy itself.
        if (method.getDeclaringClass() == Object.class) {
            return "equals".equals(method.getName()) ? proxy == args[0] : method.invoke(this, args);
        }
        // Dispatch is by method name only: any other listener call than onValidateInApp is routed
        // to the failure callback.
        if ("onValidateInApp".equals(method.getName())) {
            listener.onValidateInApp();
        } else {
            // Assumes at least one argument; a no-arg call reaching this branch throws because
            // args is null. A null argument becomes the string "null".
            listener.onValidateInAppFailure(args[0]+"");
        }
        // Null is returned for every listener call, so a listener method with a primitive return
        // type would fail on unboxing.
        return null;
    }
}
