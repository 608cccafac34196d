// Stand-in for the AppsFlyer SDK's purchase validation callback (the real SDK can't be had here).
package com.appsflyer;

public interface AppsFlyerInAppPurchaseValidatorListener {
    void onValidateInApp();

    void onValidateInAppFailure(String error);
}
