/*
 * Tells whether a class of this name can be loaded, treating any Throwable as absent.
 */
package com.peldevo.www.utils;

public class ClazzUtils {

    public static boolean classIsValid(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
