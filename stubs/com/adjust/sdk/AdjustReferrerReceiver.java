// Stand-in for the Adjust SDK's install-referrer receiver (the real SDK can't be had here):
// hands the referrer's attribution to the listener that the app's config set.
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdjustReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null && Adjust.config != null && Adjust.config.attributionListener != null) {
            Adjust.config.attributionListener.onAttributionChanged(new AdjustAttribution(referrer));
        }
    }
}
