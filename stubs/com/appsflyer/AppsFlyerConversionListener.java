// Stand-in for the AppsFlyer SDK's conversion callback (the real SDK can't be had here).
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    /**
     * AppsFlyer's declares more.
     */
    void onInstallConversionDataLoaded(Map<String, String> conversionData);
}
