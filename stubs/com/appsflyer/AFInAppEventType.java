// Stand-in for the AppsFlyer SDK's event names (the real SDK can't be had here).
package com.appsflyer;

public class AFInAppEventType {
    /**
     * AppsFlyer prefixes af_.
     */
    public static final String LOGIN = "login";
    public static final String PURCHASE = "purchase";
}
