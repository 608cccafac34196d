/*
 * Plays a short game session through the SDK's API and prints each HTTP answer the SDK reports.
 * The test starts the collector and installs a callback that labels each answer by its request's
 * action and counts it. It then opens an activity, fires login, level, purchase, ad and custom
 * events, sends a package-scoped install-referrer broadcast and signals that the UI is hidden.
 * Finally it polls until eleven answers arrive, prints the device info and stops the collector.
 */
package com.peldevo.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Looper;

import com.peldevo.www.PELDEVO;
import com.peldevo.www.api.IFTDSdkApi;
import com.peldevo.www.http.base.FTHttpCallBack;
import com.peldevo.www.http.base.FTRequest;
import com.peldevo.www.http.base.FTResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import collector.Collector;

/**
 * A game as it uses the SDK, run in Robolectric with the collector stand-in: Robolectric creates
 * FTDApplication from the manifest, the game plays a short session, and the app goes to the
 * background. Prints what the SDK answered; the collector prints what arrived.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        Collector.start();
        Application app = RuntimeEnvironment.getApplication();
        // The HTTP callback increments this counter and the wait loop below reads it, so it is an
        // atomic counter captured as a final local.
        final AtomicInteger answers = new AtomicInteger();
        IFTDSdkApi api = PELDEVO.getApi();
        api.setHttpCallback(new FTHttpCallBack() {
            @Override
            public void onResponse(int code, FTRequest request, FTResponse response, String tag) {
                // Stays "?" when the body is null, is not JSON or has no "action", because any
                // such failure is caught below.
                String action = "?";
                try {
                    action = new JSONObject(request.getBody()).getString("action");
                } catch (Exception e) {
                    // not a JSON body
                }
                System.out.println("[app] " + action + " answered " + code);
                answers.incrementAndGet();
            }
        });

        Robolectric.buildActivity(Activity.class).setup();
        api.logEventLogin("google", "player1", "auto", 0, 0, null);
        api.trackLevelIn("world1", "enter", System.currentTimeMillis() / 1000, 0, null);
        api.trackLevelDone(true, "world1", null);
        api.logEventPurchase("googleplay", "gems_100", "100 Gems", 499, 499, "USD", null);
        api.adDisplayEvent("game", "admob", "spring", "rewarded", "ad_1", null);
        api.adClickEvent("game", "admob", "spring", "rewarded", "ad_1", null);
        api.logCustomEvent("boss_defeated", "boss_1", null);
        // setPackage limits delivery to this app's own receivers; the referrer extra is a URL
        // query string.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=facebook&utm_campaign=spring"));
        // Running the main looper until idle delivers the queued broadcast now, before the
        // UI-hidden signal.
        shadowOf(Looper.getMainLooper()).idle();
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);

        // in, seven events, two attributions and out
        for (int i = 0; i < 200 && answers.get() < 11; i++) {
            // At most 200 waits of 100 ms, about 20 s; if fewer answers come, the example still
            // prints the device info and stops.
            Thread.sleep(100);
        }
        System.out.println("[app] device info: " + api.getDeviceInfo());
        Collector.stop();
    }
}
