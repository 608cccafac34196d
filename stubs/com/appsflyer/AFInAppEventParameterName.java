// Stand-in for the AppsFlyer SDK's event parameter names (the real SDK can't be had here).
package com.appsflyer;

public class AFInAppEventParameterName {
    /**
     * AppsFlyer prefixes af_.
     */
    public static final String REVENUE = "revenue";
    public static final String CONTENT_TYPE = "content_type";
    public static final String CONTENT_ID = "content_id";
    public static final String CURRENCY = "currency";
}
