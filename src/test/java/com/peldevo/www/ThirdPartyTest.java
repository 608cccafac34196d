/*
 * Checks what the SDK hands the Adjust and AppsFlyer classes and how it uses Play Services'
 * advertising id. It covers configuration, one event per SDK for login, registration and purchase,
 * and one Adjust resume and pause per foreground and background. It also checks that AppsFlyer's
 * validation answers reach the SDK's own listener, and that the advertising id is copied into
 * posted device fields.
 */
package com.peldevo.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentCallbacks2;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.peldevo.www.api.AFPurchaseValidatorListener;
import com.peldevo.www.thirdad.appflyer.AFPurchaseValidatorListenerHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyTest extends CollectorSupport {

    @Test
    public void eventsAndLifecycleAreForwardedToAdjustAndAppsFlyer() {
        assertEquals("demoadjusttoken/sandbox/VERBOSE", Adjust.config.appToken + "/" + Adjust.config.environment + "/" + Adjust.config.logLevel);
        AppsFlyerLib af = AppsFlyerLib.getInstance();
        assertEquals("demoafdevkey", af.devKey);
        // Cleared so the lists asserted below hold only the three events logged next.
        Adjust.events.clear();
        af.eventNames.clear();
        af.eventValues.clear();

        PELDEVO.getApi().logEventLogin("google", "player1", "auto", 1, 2, null);
        PELDEVO.getApi().logEventRegist("google", "player1", null);
        // Price 499 reaches both SDKs as revenue 4.99 with currency USD. AppsFlyer also gets gp as
        // content type and sku1 as content id.
        PELDEVO.getApi().logEventPurchase("gp", "sku1", "Gems", 499, 3000, "CNY", null);

        List<String> tokens = new ArrayList<>();
        for (AdjustEvent event : Adjust.events) {
            // Revenue is appended only where an event has it, so login and regist show as bare
            // tokens.
            tokens.add(event.token + (event.revenue == null ? "" : " " + event.revenue + " " + event.currency));
        }
        assertEquals("[demologin, demoregist, demorevenue 4.99 USD]", tokens.toString());
        assertEquals("[login, regist, purchase]", af.eventNames.toString());
        assertEquals(Collections.singletonMap("channel", "google"), af.eventValues.get(0));
        Map purchase = af.eventValues.get(2);
        assertEquals("4.99/gp/sku1/USD", purchase.get("revenue") + "/" + purchase.get("content_type") + "/" + purchase.get("content_id") + "/" + purchase.get("currency"));

        // Counts are read first because Adjust's counters are static and keep earlier calls. One
        // start plus one UI-hidden trim must add exactly one resume and one pause.
        int resumes = Adjust.resumes;
        int pauses = Adjust.pauses;
        Robolectric.buildActivity(Activity.class).setup();
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertEquals((resumes + 1) + "/" + (pauses + 1), Adjust.resumes + "/" + Adjust.pauses);
    }

    @Test
    public void purchaseValidationAnswersUnpaidUnlessValidated() {
        final List<String> answers = new ArrayList<>();
        AFPurchaseValidatorListener listener = new AFPurchaseValidatorListener() {
            @Override
            public void onValidateInAppFailure(String errorMessage) {
                answers.add("failure: " + errorMessage);
            }

            @Override
            public void onValidateInApp() {
                answers.add("validated");
            }
        };
        // The first call runs with AppsFlyerLib's validates flag false, so the listener hears
        // failure. The second runs with it true and hears validated, giving the order asserted
        // below.
        PELDEVO.getApi().afValidateAndTrackInAppPurchase("key", "signature", "{}", "4.99", "USD", null, listener);
        AppsFlyerLib.setValidates(true);
        try {
            PELDEVO.getApi().afValidateAndTrackInAppPurchase("key", "signature", "{}", "4.99", "USD", null, listener);
        } finally {
            // Reset in finally so the static flag is false again even if the call throws.
            AppsFlyerLib.setValidates(false);
        }
        // Given the AppsFlyer interface and the SDK listener, the handler yields an AppsFlyer
        // listener. Its Object methods must answer on that instance: equals itself, a stable hash,
        // and a non-null string.
        AppsFlyerInAppPurchaseValidatorListener registered = AFPurchaseValidatorListenerHandler.getInstance(AppsFlyerInAppPurchaseValidatorListener.class, listener);
        assertTrue(registered.equals(registered) && registered.hashCode() == registered.hashCode() && registered.toString() != null);
        assertEquals("[failure: purchase not validated, validated]", answers.toString());
    }

    @Test
    public void advertisingIdIsSentAsGpsAdidAndUserid() throws Exception {
        // AdvertisingIdClient returns the same random id for the whole process, so this must equal
        // what the SDK sent.
        String adid = AdvertisingIdClient.getAdvertisingIdInfo(RuntimeEnvironment.getApplication()).getId();
        PELDEVO.getApi().logCustomEvent("adid", "1", null);

        JSONObject device = awaitBody("customevent").getJSONObject("device");
        assertEquals(adid + "/" + adid, device.getString("gps_adid") + "/" + device.getString("userid"));
    }
}
