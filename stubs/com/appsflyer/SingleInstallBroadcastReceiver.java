// Stand-in for the AppsFlyer SDK's install-referrer receiver (the real SDK can't be had here):
// hands the referrer's utm_* values to the conversion listener given to init.
package com.appsflyer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class SingleInstallBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        AppsFlyerConversionListener listener = AppsFlyerLib.getInstance().conversionListener;
        if (referrer == null || listener == null) {
            return;
        }
        Uri uri = Uri.parse("?" + referrer);
        Map<String, String> conversionData = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            if (name.startsWith("utm_")) {
                conversionData.put(name, uri.getQueryParameter(name));
            }
        }
        listener.onInstallConversionDataLoaded(conversionData);
    }
}
