// Stand-in for the AppsFlyer SDK's entry point (the real SDK can't be had here): keeps what it is
// given, counts the activity starts and resumes it sees, and answers purchase validation as a
// billing check does: unpaid, unless a test has called setValidates(true).
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private static boolean validates;

    public boolean debugLog;
    public String devKey;
    public AppsFlyerConversionListener conversionListener;
    public int activityStarts;
    public int activityResumes;
    public final List<String> eventNames = new ArrayList<>();
    public final List<Map> eventValues = new ArrayList<>();
    private AppsFlyerInAppPurchaseValidatorListener validatorListener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public static void setValidates(boolean validate) {
        validates = validate;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    /**
     * Only counts activity starts and resumes in this stub, whereas the AppsFlyer SDK also reports
     * launches and sessions.
     */
    public void startTracking(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            public void onActivityStarted(Activity activity) { activityStarts++; }
            public void onActivityResumed(Activity activity) { activityResumes++; }
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    /**
     * Only records the name and values in this stub; the AppsFlyer SDK sends the event to its
     * servers.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> values) {
        eventNames.add(eventName);
        eventValues.add(values);
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
        validatorListener = listener;
    }

    public void validateAndTrackInAppPurchase(Context context, String publicKey, String signature, String purchaseData,
                                              String price, String currency, Map<String, String> additionalParameters) {
        if (validatorListener == null) {
            return;
        }
        if (validates) {
            validatorListener.onValidateInApp();
        } else {
            validatorListener.onValidateInAppFailure("purchase not validated");
        }
    }
}
