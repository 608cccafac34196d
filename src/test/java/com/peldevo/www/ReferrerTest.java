/*
 * Checks that an install-referrer broadcast produces one attribution post per channel, adjust and
 * appsflyer, each carrying the referrer's campaign. A second referrer must reach the listeners but
 * not be posted again. Another test names a listener class in meta-data and checks that it hears
 * both channels after init. broadcastReferrer runs the main looper so the receiver acts before the
 * test waits.
 */
package com.peldevo.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.peldevo.www.api.FTAttributionListener;
import com.peldevo.www.application.FTDApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import collector.Collector;

@RunWith(RobolectricTestRunner.class)
public class ReferrerTest extends CollectorSupport {

    /**
     * Public and static with a no-argument constructor, so it can be created from the class name
     * given in meta-data.
     */
    public static class NamedListener implements FTAttributionListener {
        /**
         * Static because the test never holds the instance, and a concurrent list because the
         * listener may be called off the test thread.
         */
        static final List<String> channels = new CopyOnWriteArrayList<>();

        @Override
        public void onAttributionChanged(String channel, String campaign) {
            channels.add(channel);
        }
    }

    static void broadcastReferrer(String referrer) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", referrer));
        // Idling the main looper delivers the broadcast to the receiver before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void referrerAttributionReachesTheCollectorOncePerChannel() throws Exception {
        final List<String> heard = new CopyOnWriteArrayList<>();
        PELDEVO.getApi().setOnAttributeListener(new FTAttributionListener() {
            @Override
            public void onAttributionChanged(String channel, String campaign) {
                heard.add(channel);
            }
        });
        BlockingQueue<String> answers = recordAnswers();

        broadcastReferrer("utm_source=fb&utm_campaign=spring");
        // Waits for both channels' posts, about 20 s at most.
        awaitPost("sendagentattribute", 2);
        List<String> sent = new ArrayList<>();
        for (Collector.Post post : received("sendagentattribute")) {
            JSONObject body = new JSONObject(post.body);
            JSONObject data = body.getJSONObject("attributiondata");
            // The campaign is read as "campaign", or else as "utm_campaign", so either key form
            // passes.
            sent.add(body.getString("channel") + "/" + body.getString("id") + "/" + data.optString("campaign", data.optString("utm_campaign")));
        }
        // Sorted because the two channels' posts can arrive in either order.
        Collections.sort(sent);
        assertEquals("[adjust/demoadjusttoken/spring, appsflyer/demoafdevkey/spring]", sent.toString());
        // One 200 answer is expected for each channel.
        assertAnswered200(answers, "sendagentattribute");
        assertAnswered200(answers, "sendagentattribute");

        broadcastReferrer("utm_source=fb&utm_campaign=summer");
        PELDEVO.getApi().logCustomEvent("sync", "1", null);
        awaitBody("customevent");
        // Still two posts after the second referrer.
        assertReceivedOnly("sendagentattribute", 2);
        Collections.sort(heard);
        // Each channel is heard twice, once per referrer, even though the second referrer was not
        // posted.
        assertEquals("[adjust, adjust, appsflyer, appsflyer]", heard.toString());
    }

    @Test
    public void listenerNamedByMetaDataHearsTheAttribution() {
        Application app = RuntimeEnvironment.getApplication();
        // The listener name is added before ftdOnCreate runs again, so init can read it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("FTAttributionListener", NamedListener.class.getName());
        ((FTDApplication) app).ftdOnCreate(app);

        broadcastReferrer("utm_source=fb&utm_campaign=autumn");
        // containsAll is used because the static list is never cleared and may hold more than one
        // call per channel.
        assertTrue(NamedListener.channels.toString(), NamedListener.channels.containsAll(Arrays.asList("adjust", "appsflyer")));
    }
}
