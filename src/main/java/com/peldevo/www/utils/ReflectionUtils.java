package com.peldevo.www.utils;

import java.lang.reflect.Method;

public class ReflectionUtils {

    /**
     * Calls a method of the target's class or of a superclass, private ones too; null when that
     * fails.
     */
    public static Object invokeMethod(Object target, String name, Class<?>[] parameterTypes, Object[] args) {
        // Walks from the runtime class up to Object; the first class declaring the exact signature
        // wins, so an override hides its superclass method.
        for (Class<?> clz = target.getClass(); clz != null; clz = clz.getSuperclass()) {
            try {
                Method method = clz.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                // A void method, or one that returns null, also gives null, so null alone does not
                // mean failure.
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
